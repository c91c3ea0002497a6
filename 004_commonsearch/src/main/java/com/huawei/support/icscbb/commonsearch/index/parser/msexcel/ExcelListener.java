package com.huawei.support.icscbb.commonsearch.index.parser.msexcel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * excel content parser
 *
 */
public class ExcelListener extends AnalysisEventListener<Map<Integer, String>> {
    private final List<String> contentList = new ArrayList<>();

    /**
     * handle a body row
     * @param map map
     * @param analysisContext  analysisContext
     */
    @Override
    public void invoke(Map<Integer, String> map, AnalysisContext analysisContext) {
        handleBodyRow(map);
    }

    //handling body rows
    private void handleBodyRow(Map<Integer, String> map) {
        buildContent(map);
    }

    /**
     * overwriting method invokeHeadMap
     *
     * @param headMap headMap
     * @param analysisContext analysisContext
     */
    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext analysisContext) {
        buildContent(headMap);
    }

    /**
     * buildContent
     *
     * @param map map
     */
    public void buildContent(Map<Integer, String> map) {
        //If the element in map is not blank, add it to the ContentList
        contentList.addAll(
                map.values()
                .stream()
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList())
        );
    }

    /**
     * overwriting
     *
     * @param analysisContext analysisContext
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

    /**
     * getContentList
     *
     * @return content list
     */
    public List<String> getContentList() {
        return this.contentList;
    }
}
