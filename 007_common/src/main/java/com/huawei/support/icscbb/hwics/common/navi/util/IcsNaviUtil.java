/*
 * Static helpers for a navigation module: they read SAX attributes, including mapping a topic
 * element onto an IcsTopicDo, and fill path templates from NaviCommonConstants. They also compute
 * paging over a topic count, build size-capped ordered maps and format the current time. The
 * methods share no state, so each call stands alone.
 */
package com.huawei.support.icscbb.hwics.common.navi.util;

import com.huawei.support.icscbb.hwics.common.navi.constant.NaviCommonConstants;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicPageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

public class IcsNaviUtil {

    public IcsNaviUtil() {
    }

    /**
     * 获取当前日期.
     *
     * @return String.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        // A new formatter on each call keeps this usable from many threads, since SimpleDateFormat
        // is not thread-safe; it uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取属性值.
     *
     * @param attributes
     * @param attrName   属性名称.
     * @return String.
     */
    public static String getAttributeValue(Attributes attributes, String attrName) {
        // A missing attribute gives null, which is passed back as is; otherwise only the leading
        // and trailing whitespace is removed.
        String value = attributes.getValue(attrName);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    /**
     * 获取限制大小的集合.
     *
     * @param maximumSize.
     * @return Map<String, String>.
     */
    public static Map<String, String> getlimitMap(final int maximumSize) {
        // After each put, the entry inserted first is dropped once size exceeds maximumSize; with
        // maximumSize 2, putting a, b, c leaves b and c.
        return new LinkedHashMap<String, String>() {
            private static final long serialVersionUID = 7316187426128873738L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > maximumSize;
            }
        };
    }

    /**
     * 获取文档路径
     *
     * @param docId       .
     * @param storagePath
     * @return String.
     */
    public static String getDocDirPath(String docId, String storagePath) {
        return String.format(Locale.ENGLISH, NaviCommonConstants.NAVI_PATH_PRE, storagePath, docId);
    }

    /**
     * 获取PID导航XML路径，主文档与当前文档不同时使用关联路径.
     *
     * @param maindDocId
     * @param docId
     * @param pidId
     * @param storagePath
     * @return String.
     */
    public static String getPidXmlPath(String maindDocId, String docId, String pidId, String storagePath) {
        // A blank main document, or one equal to docId, uses the direct template; otherwise the
        // relation template inserts the main document before docId.
        if (StringUtils.isBlank(maindDocId) || StringUtils.equals(maindDocId, docId)) {
            return String.format(Locale.ENGLISH, NaviCommonConstants.NEW_NAVIXML_PATH, storagePath, docId, pidId);
        }
        return String.format(Locale.ENGLISH, NaviCommonConstants.NEW_NAVIXML_RELATION_PATH, storagePath, maindDocId, docId, pidId);
    }

    /**
     * 获得分页.
     *
     * @param pageNo
     * @param pageSize
     * @param topicsCount
     * @return IcsTopicPageDto.
     */
    public static IcsTopicPageDto getPage(Integer pageNo, Integer pageSize, int topicsCount) {
        int index = 0;
        int totalPageCount = 0;
        IcsTopicPageDto pageDto = null;
        // Unboxing means a null pageNo or pageSize throws NullPointerException here.
        if(pageNo < 1 || pageSize <= 0 || topicsCount <= 0){
        	return pageDto;
        }
        pageDto = new IcsTopicPageDto();
        pageDto.setPageNo(pageNo);
        pageDto.setPageSize(pageSize);
        pageDto.setTotalCount(topicsCount);
        // Ceiling division: 25 topics with pageSize 10 gives 2 full pages plus one partial, so 3.
        if (topicsCount % pageSize == 0) {
        	totalPageCount = topicsCount/pageSize;
        }else{
        	totalPageCount = topicsCount/pageSize + 1;
        }
        // A page past the end gives null, like the invalid input above.
        if(pageNo>totalPageCount){
        	return null;
        }
        pageDto.setTotalPageCount(totalPageCount);
        // Zero-based offset of the page's first topic: page 3 of size 10 starts at 20.
        index = (pageNo - 1) * pageSize;
        pageDto.setIndex(index);
        return pageDto;
    }

    /**
     * 获取IcsTopicDo.
     *
     * @param attributes
     * @return IcsTopicDo.
     */
    public static IcsTopicDo getIcsTopicDo(Attributes attributes) {
        IcsTopicDo icsTopicDo = new IcsTopicDo();
        // Unlike getAttributeValue, values are not trimmed, and absent attributes stay null.
        icsTopicDo.setDocId(attributes.getValue("docId"));
        icsTopicDo.setTopicId(attributes.getValue("id"));
        icsTopicDo.setName(attributes.getValue("txt"));
        icsTopicDo.setTopicUrl(attributes.getValue("url"));
        icsTopicDo.setPosition(attributes.getValue("position"));
        return icsTopicDo;
    }

}
