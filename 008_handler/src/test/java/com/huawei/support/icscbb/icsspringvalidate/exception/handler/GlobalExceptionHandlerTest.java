package com.huawei.support.icscbb.icsspringvalidate.exception.handler;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.huawei.support.icscbb.icsspringvalidate.exception.handler.web.GlobalExceptionHandler;

import java.util.Map;

import javax.validation.ConstraintViolationException;
import javax.validation.Validation;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Checks both GlobalExceptionHandler variants against DemoController through MockMvc. Two web
 * contexts from MvcHosts are built once when the class loads and closed after all tests. LITE's
 * handler answers REST errors with a JSON code and page errors by forwarding to the error page;
 * WEB's handler answers with plain text. rest sends a request to LITE and checks the status, the
 * JSON content type and the code field. The last test calls the WEB handler's methods directly to
 * check the field-to-message maps they return.
 */
class GlobalExceptionHandlerTest {
    private static final AnnotationConfigWebApplicationContext LITE = context(MvcHosts.Lite.class);

    private static final AnnotationConfigWebApplicationContext WEB = context(MvcHosts.Web.class);

    /**
     * A web application context needs a servlet context before refresh.
     */
    private static AnnotationConfigWebApplicationContext context(Class<?> config) {
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.setServletContext(new MockServletContext());
        context.register(config);
        context.refresh();
        return context;
    }

    @AfterAll
    static void close() {
        LITE.close();
        WEB.close();
    }

    private static void rest(RequestBuilder request, int status, String code) throws Exception {
        MockMvcBuilders.webAppContextSetup(LITE).build().perform(request)
            .andExpect(status().is(status))
            .andExpect(content().contentType("application/json;charset=utf-8"))
            .andExpect(content().string(containsString("\"code\":\"" + code + "\"")));
    }

    private static RequestBuilder json(String body) {
        return post("/items").contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void liteAnswersRestRequestsWithJson() throws Exception {
        // A blank name, a tags index over the binder limit and a max below 1 all map to code
        // 40001.
        rest(get("/items").param("name", " "), 400, "40001");
        rest(get("/items").param("name", "a").param("tags[300]", "1"), 400, "40001");
        rest(get("/items/count").param("max", "0"), 400, "40001");
        // Unparseable JSON gives 40002, while well-formed JSON that fails validation gives 40003.
        rest(json("{\"name\":"), 400, "40002");
        rest(json("{\"name\":\"\"}"), 400, "40003");
        // No converter reads text/plain into Item, so the request is rejected as an unsupported
        // media type with 415 and code 41501.
        rest(post("/items").contentType(MediaType.TEXT_PLAIN).content("a"), 415, "41501");
        MockMvcBuilders.webAppContextSetup(LITE).build().perform(json("{\"name\":\"a\"}"))
            .andExpect(status().isOk()).andExpect(content().string("added a"));
    }

    @Test
    void liteAnswersPageRequestsWithErrorPage() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(LITE).build();
        // Both failures on the page method forward to the error page instead of returning JSON.
        mvc.perform(get("/page").param("name", "")).andExpect(status().isBadRequest())
            .andExpect(forwardedUrl("/error/errorpage.html"));
        mvc.perform(get("/page").param("name", "a").param("tags[300]", "1")).andExpect(status().isBadRequest())
            .andExpect(forwardedUrl("/error/errorpage.html"));
        // The forwarded page must exist on the classpath where MvcHosts.Lite's resolver expects
        // it.
        assertNotNull(getClass().getResource("/META-INF/resources/error/errorpage.html"));
    }

    @Test
    void liteSslStatusOnlyWhenResponseSaysVerify() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(LITE).build();
        // With verify YES the response status is 40316; with no the status stays 200.
        mvc.perform(get("/ssl").param("verify", "YES")).andExpect(status().is(40316));
        mvc.perform(get("/ssl").param("verify", "no")).andExpect(status().isOk());
    }

    @Test
    void webAnswersValidationErrorsWithPlainText() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(WEB).build();
        // WEB answers a body validation failure and a method validation failure in the same way.
        for (RequestBuilder request : new RequestBuilder[] {json("{\"name\":\"\"}"), get("/items/count").param("max", "0")}) {
            mvc.perform(request).andExpect(status().isBadRequest())
                .andExpect(content().contentType("text/plain;charset=ISO-8859-1"))
                .andExpect(content().string("Illegal Parameter."));
        }
    }

    @Test
    void webBuildsFieldMessageMaps() {
        // A new Item has a null name, which @NotBlank rejects.
        DemoController.Item item = new DemoController.Item();
        GlobalExceptionHandler handler = new GlobalExceptionHandler();
        ConstraintViolationException violations = new ConstraintViolationException(
            Validation.buildDefaultValidatorFactory().getValidator().validate(item));
        // handleConstraintViolation keys the map by property path.
        assertEquals(Map.of("name", "must not be blank"), handler.handleConstraintViolation(violations));
        BeanPropertyBindingResult result = new BeanPropertyBindingResult(item, "item");
        result.rejectValue("name", "NotBlank", "must not be blank");
        // handleValidation keys the map by object name and field, here item.name; the method
        // parameter passed is null.
        assertEquals(Map.of("item.name", "must not be blank"),
            handler.handleValidation(new MethodArgumentNotValidException(null, result)));
    }
}
