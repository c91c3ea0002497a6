/*
 * Turns a jsoup element's content attribute into a Lucene text field, under the given field name,
 * that holds its distinct comma-separated values lower-cased and joined with spaces.
 */
package com.huawei.support.icscbb.commonsearch.index.util;

import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.jsoup.nodes.Element;

public class StrategyCommonUtils {

    public static void addFeatureToIndex(final String feature, final Element element, final Collection<Field> textFields) {
        // Lower-casing uses the root locale, so the result does not depend on the JVM's default
        // locale.
        final String featureValue = StringUtils.trim(StringUtils.toRootLowerCase(IndexUtils.outBlankLine(element.attr("content"))));
        if (StringUtils.isBlank(featureValue)) {
            return;
        }
        // Example: content "A, b ,a" becomes "a, b ,a", splits into "a", " b " and "a", and trims
        // to the set {a, b}. Duplicates collapse, and the set's order is not guaranteed, so the
        // joined text may be "a b" or "b a".
        final Set<String> featureValues = splitFeatureValue(featureValue);
        if (CollectionUtils.isEmpty(featureValues)) {
            return;
        }
        final String features = String.join(" ", featureValues);
        textFields.add(IndexUtils.getField(feature, features, Field.Store.YES, TextField.class.getSimpleName()));
    }

    private static Set<String> splitFeatureValue(final String featureValue) {
        final Optional<String[]> strings = Optional.ofNullable(featureValue).map(value -> value.split(","));
        if (!strings.isPresent()) {
            return Collections.emptySet();
        }
        return Arrays.stream(strings.get())
            .filter(part -> StringUtils.isNoneBlank(part))
            .map(name -> StringUtils.trim(IndexUtils.outBlankLine(name)))
            .collect(Collectors.toSet());
    }

}
