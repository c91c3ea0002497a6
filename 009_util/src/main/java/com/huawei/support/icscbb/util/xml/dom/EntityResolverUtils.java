package com.huawei.support.icscbb.util.xml.dom;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Entity resolvers.
 */
public final class EntityResolverUtils {
    private EntityResolverUtils() {
    }

    /** a resolver that answers every entity with empty text */
    public static EntityResolver getNoEntityResolver() {
        return (publicId, systemId) -> new InputSource(new StringReader(""));
    }
}
