/*
 * Turns exceptions thrown from Spring MVC handler methods into error responses, choosing the shape
 * by the handler that failed. Each exception handler logs the error, then asks isRestRequest
 * whether the failing method or its controller class carries @ResponseBody or @RestController.
 * REST handlers get a JSON ServiceResponse written straight to the servlet response by
 * restHandler, with an HTTP status and a ResultCode. Page handlers get the shared error view from
 * pageHandler with the same status. The SSL handler differs: it writes no body and at most changes
 * the status.
 */
package com.huawei.support.icscbb.icsspringvalidate.exception.handler.lite;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.http.exception.CustomSslException;
import com.huawei.support.icscbb.util.response.ResultCode;
import com.huawei.support.icscbb.util.response.ServiceResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

@RestControllerAdvice
public class GlobalExceptionHandler
{
    /**
     * Shared by every handler in this class for error logging through CodeCCUtils.
     */
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(GlobalExceptionHandler.class);
    /**
     * Passed to setStatus as a plain int by the SSL handler, outside the HttpStatus values the
     * other handlers use.
     */
    private static final Integer SSL_EXCEPTION_CODE = 40316;
    //用户自定义异常处理
    @ExceptionHandler(value = CustomSslException.class)
    public void handleBindException(HandlerMethod handlerMethod, HttpServletResponse httpServletResponse)
    {
        // Logs only the failing method's name, because this handler receives no exception
        // parameter to log.
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"{0}: SSL Certificate Verification error.",new Object[]{handlerMethod.getMethod().getName()});
        // The flag is read from headers already set on the response, not from the request; a
        // missing header gives null, which equalsIgnoreCase treats as no match.
        String sslVerify = httpServletResponse.getHeader("SSL-Verify");
        if (StringUtils.equalsIgnoreCase(sslVerify, "yes") && this.isRestRequest(handlerMethod))
        {
            // Only REST handlers with the flag get this status; in every other case the method
            // returns without touching the status or writing a body.
            httpServletResponse.setStatus(SSL_EXCEPTION_CODE);
        }
    }

    //validation异常处理
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = BindException.class)
    public ModelAndView handleBindException(HandlerMethod handlerMethod, BindException exception,
                                            HttpServletResponse httpServletResponse) throws IOException
    {
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"Binding parameter error.",exception);
        // REST callers get a JSON body with BINDING_ERROR and others get the error page, both with
        // status 400.
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.BAD_REQUEST, ResultCode.BINDING_ERROR);
        }
        else
        {
            httpServletResponse.setStatus(HttpStatus.BAD_REQUEST.value());
            return this.pageHandler(httpServletResponse, HttpStatus.BAD_REQUEST);
        }
    }
    //判断是否是rest请求接口
    private boolean isRestRequest(HandlerMethod handlerMethod)
    {
        Method method = handlerMethod.getMethod();
        Class<?> beanType = handlerMethod.getBeanType();
        // The method is checked before its bean class. getAnnotation sees only annotations placed
        // directly on the element, so @RestController, which carries @ResponseBody only as a
        // meta-annotation, needs its own check.
        return method.getAnnotation(ResponseBody.class) != null
                || beanType.getAnnotation(ResponseBody.class) != null
                || beanType.getAnnotation(RestController.class) != null;
    }


    /**
     * Covers request bodies that cannot be parsed, such as malformed JSON, and maps them to 400
     * with READ_ERROR.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = HttpMessageNotReadableException.class)
    public ModelAndView handleHttpMessageNotReadableException( HandlerMethod handlerMethod, HttpMessageNotReadableException exception,
                                                               HttpServletResponse httpServletResponse) throws IOException
    {
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"Failed to read the request parameter.",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.BAD_REQUEST, ResultCode.READ_ERROR);
        }
        else
        {
            httpServletResponse.setStatus(HttpStatus.BAD_REQUEST.value());
            return this.pageHandler(httpServletResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public ModelAndView handleMethodArgumentNotValidException(HandlerMethod handlerMethod, MethodArgumentNotValidException exception,
                                                              HttpServletResponse httpServletResponse) throws IOException
    {
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"Json validation error.",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.BAD_REQUEST, ResultCode.JSON_VALIDATION_ERROR);
        }
        else
        {
            httpServletResponse.setStatus(HttpStatus.BAD_REQUEST.value());
            return this.pageHandler(httpServletResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * A request with an unsupported HTTP verb maps to 405 with METHOD_ERROR.
     */
    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    @ExceptionHandler(value = HttpRequestMethodNotSupportedException.class)
    public ModelAndView handleHttpRequestMethodNotSupportedException(HandlerMethod handlerMethod,
                                                                     HttpRequestMethodNotSupportedException exception, HttpServletResponse httpServletResponse)
            throws IOException
    {
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"Method Not Allowed",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.METHOD_NOT_ALLOWED, ResultCode.METHOD_ERROR);
        }
        else
        {
            httpServletResponse.setStatus(HttpStatus.METHOD_NOT_ALLOWED.value());
            return this.pageHandler(httpServletResponse, HttpStatus.METHOD_NOT_ALLOWED);
        }
    }

    /**
     * A request with an unsupported Content-Type maps to 415 with CONTENT_ERROR.
     */
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    @ExceptionHandler(value = HttpMediaTypeNotSupportedException.class)
    public ModelAndView handleHttpMediaTypeNotSupportedException( HandlerMethod handlerMethod,
                                                                  HttpMediaTypeNotSupportedException exception,
                                                                  HttpServletResponse httpServletResponse) throws IOException
    {
        CodeCCUtils.INSTANCE.errorLog(LOGGER,"content-type error",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.UNSUPPORTED_MEDIA_TYPE,ResultCode.CONTENT_ERROR);
        }
        else
        {
            httpServletResponse.setStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE.value());
            return this.pageHandler(httpServletResponse, HttpStatus.UNSUPPORTED_MEDIA_TYPE);
        }
    }

    /**
     * Method-level constraint violations share BINDING_ERROR with bind failures, so a REST client
     * cannot tell the two apart by result code.
     */
    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ModelAndView handleConstraintViolationException(HandlerMethod handlerMethod, ConstraintViolationException exception,
                                                           HttpServletResponse httpServletResponse)throws IOException
    {

        CodeCCUtils.INSTANCE.errorLog(LOGGER,"",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.BAD_REQUEST, ResultCode.BINDING_ERROR);
        }
        else
        {
            // Unlike the handlers above, this branch sets the status only inside pageHandler.
            return this.pageHandler(httpServletResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Invalid bean property paths met during binding also map to 400 with BINDING_ERROR.
     */
    @ExceptionHandler(InvalidPropertyException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ModelAndView handleInvalidPropertyException(HandlerMethod handlerMethod, InvalidPropertyException exception,
                                                       HttpServletResponse httpServletResponse) throws IOException{

        CodeCCUtils.INSTANCE.errorLog(LOGGER,"Invalid property name",exception);
        if (this.isRestRequest(handlerMethod))
        {
            return this.restHandler(httpServletResponse, HttpStatus.BAD_REQUEST, ResultCode.BINDING_ERROR);
        }
        else
        {
            return this.pageHandler(httpServletResponse, HttpStatus.BAD_REQUEST);
        }
    }

    private ModelAndView pageHandler(HttpServletResponse httpServletResponse, HttpStatus httpStatus)
    {
        // The model stays empty, so the error page receives no details about the exception.
        ModelAndView mav = new ModelAndView();
        // Setting the status here covers callers that did not set it; callers that did pass the
        // same value, so the result is unchanged.
        httpServletResponse.setStatus(httpStatus.value());
        mav.setViewName("error/errorpage");
        return mav;
    }


    /**
     * Writes the JSON error directly to the servlet response. Encoding and content type are set
     * before getWriter is called, because the writer takes its charset at that moment and later
     * changes would not switch it to UTF-8.
     */
    private ModelAndView restHandler(HttpServletResponse httpServletResponse, HttpStatus httpStatus, ResultCode resultCode) throws IOException
    {
        httpServletResponse.setCharacterEncoding("UTF-8");
        httpServletResponse.setContentType("application/json; charset=utf-8");
        httpServletResponse.setStatus(httpStatus.value());
        // Try-with-resources closes the writer even if writing fails.
        try (PrintWriter writer = httpServletResponse.getWriter())
        {
            // Serializes with fastjson a ServiceResponse built from the result code's message and
            // code; the HTTP status set above travels separately from the ResultCode value in the
            // body.
            writer.write(JSON.toJSONString(ServiceResponse.getServiceResponse(resultCode.getRsultMsg(),  resultCode.getReusltCode())));
            // Flushing commits the response, so the status and headers set above are final from
            // here on.
            writer.flush();
        }
        // No view is returned because the body has already been written.
        return null;
    }
}
