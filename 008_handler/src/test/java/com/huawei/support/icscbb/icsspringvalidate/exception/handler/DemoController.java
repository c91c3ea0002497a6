/*
 * Provides handler methods that fail in the ways the exception handlers must answer: a JSON body
 * with a blank name, query parameters bound into Item, a @Min parameter checked by method
 * validation, a page method without @ResponseBody, and an SSL exception. Item is the shared model,
 * and only its name is constrained.
 */
package com.huawei.support.icscbb.icsspringvalidate.exception.handler;

import com.huawei.support.icscbb.util.http.exception.CustomSslException;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stands for the application's controllers: REST methods (@ResponseBody) and one page method.
 */
@Controller
@Validated
public class DemoController {
    /**
     * An invalid body raises MethodArgumentNotValidException before the method runs.
     */
    @PostMapping("/items")
    @ResponseBody
    public String add(@Valid @RequestBody Item item) {
        return "added " + item.getName();
    }

    @GetMapping("/items")
    @ResponseBody
    public String find(@Valid Item item) {
        return "found " + item.getName();
    }

    @GetMapping("/items/count")
    @ResponseBody
    public String count(@RequestParam @Min(1) int max) {
        return "count " + max;
    }

    @GetMapping("/page")
    public ResponseEntity<String> page(@Valid Item item) {
        return ResponseEntity.ok("page " + item.getName());
    }

    /** an outgoing call whose certificate check failed; the caller marks whether SSL is verified */
    @GetMapping("/ssl")
    @ResponseBody
    public String ssl(@RequestParam String verify, HttpServletResponse response) {
        // The header is set before throwing so the exception handler can read it from the
        // response.
        response.setHeader("SSL-Verify", verify);
        throw new CustomSslException("certificate not trusted");
    }

    public static class Item {
        @NotBlank
        private String name;

        /**
         * Binding tags[300] exceeds the data binder's default auto-grow limit of 256 entries,
         * which makes binding fail.
         */
        private List<String> tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
