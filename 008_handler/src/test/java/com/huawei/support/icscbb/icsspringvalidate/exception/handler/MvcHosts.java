/*
 * Builds the web configurations for the handler tests. Mvc enables Spring MVC over DemoController,
 * turns on method validation and appends a FastJson converter. Lite and Web each import Mvc
 * together with one of the two GlobalExceptionHandler classes, and Lite adds the view resolver its
 * page errors need.
 */
package com.huawei.support.icscbb.icsspringvalidate.exception.handler;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * The host's DispatcherServlet contexts over DemoController. Both handlers are named
 * GlobalExceptionHandler, so each context holds one: Lite (with a resolver forwarding view
 * error/errorpage to the page /error/errorpage.html that 008 ships under META-INF/resources) and Web.
 */
public final class MvcHosts {
    private MvcHosts() {
    }

    /**
     * Shared part of both hosts.
     */
    @Configuration
    @EnableWebMvc
    @Import(DemoController.class)
    public static class Mvc implements WebMvcConfigurer {
        @Bean
        public static MethodValidationPostProcessor methodValidationPostProcessor() {
            return new MethodValidationPostProcessor();
        }

        @Override
        public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
            FastJsonHttpMessageConverter json = new FastJsonHttpMessageConverter();
            json.setSupportedMediaTypes(List.of(MediaType.APPLICATION_JSON));
            converters.add(json);
        }
    }

    @Configuration
    @Import({Mvc.class, com.huawei.support.icscbb.icsspringvalidate.exception.handler.lite.GlobalExceptionHandler.class})
    public static class Lite {
        @Bean
        public ViewResolver viewResolver() {
            // Prefix "/" and suffix ".html" turn the view name error/errorpage into
            // /error/errorpage.html.
            return new InternalResourceViewResolver("/", ".html");
        }
    }

    @Configuration
    @Import({Mvc.class, com.huawei.support.icscbb.icsspringvalidate.exception.handler.web.GlobalExceptionHandler.class})
    public static class Web {
    }
}
