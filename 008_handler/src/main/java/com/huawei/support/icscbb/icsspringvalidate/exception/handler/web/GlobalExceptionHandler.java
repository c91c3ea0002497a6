/*
 * Answers validation failures in controllers with a fixed "Illegal Parameter." text body and HTTP
 * 400, so the client is not told which parameter failed. Two further public methods turn the same
 * exceptions into maps from parameter name to validation message. They carry no @ExceptionHandler,
 * so Spring does not call them as handlers.
 */
package com.huawei.support.icscbb.icsspringvalidate.exception.handler.web;

import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class GlobalExceptionHandler
{
    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public String handleConstraintViolationException(ConstraintViolationException exception)
    {
        return "Illegal Parameter.";
    }

    public Map<String,String> handleConstraintViolation(ConstraintViolationException exception)
    {
        Map<String, String> msg = new HashMap<>();
        for (ConstraintViolation<?> constraintViolation : exception.getConstraintViolations())
        {
            // Casts to Hibernate Validator's PathImpl to reach the leaf node; for a path ending in
            // user.name the key is name.
            PathImpl pathImpl = (PathImpl) constraintViolation.getPropertyPath();
            String paramName = pathImpl.getLeafNode().getName();
            String message = constraintViolation.getMessage();
            // Violations with the same leaf name overwrite each other, so only the last message
            // per name is kept, and HashMap keeps no order.
            msg.put(paramName,message);
        }
        return msg;
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public String handleValidationException(MethodArgumentNotValidException exception)
    {
        return "Illegal Parameter.";
    }

    public Map<String, String> handleValidation(MethodArgumentNotValidException exception){
        Map<String, String> msg = new HashMap<>();
        BindingResult bindingResult = exception.getBindingResult();
        for (ObjectError error : bindingResult.getAllErrors())
        {
            // Each error must be a FieldError; an object-level error would make this cast throw
            // ClassCastException.
            FieldError fieldError = (FieldError) error;
            String objectName = fieldError.getObjectName();
            String file = fieldError.getField();
            String defaultMessage = fieldError.getDefaultMessage();
            // Keys join the object and field names, so "user" and "email" give "user.email" and
            // same-named fields of different objects stay apart.
            msg.put(objectName+"."+file, defaultMessage);
        }
        return msg;
    }

}
