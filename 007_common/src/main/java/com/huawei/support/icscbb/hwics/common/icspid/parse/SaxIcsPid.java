/*
 * Builds a list of IcsPidDo records from a SAX stream of pid XML, one record per pid element whose
 * parent is pids and which carries a non-empty id attribute. startElement and endElement share a
 * stack of open element names, so each handler can check the parent of the element it is given.
 * Opening propertys, tags or relations creates a fresh collection. Each property, tag or relation
 * child fills that collection, and the matching closing tag serializes it to JSON onto the current
 * record and clears it. Closing the pid element marks the record in use and appends it to the list
 * that getIcsPidList returns.
 */
package com.huawei.support.icscbb.hwics.common.icspid.parse;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PID 处理<br>
 */
public class SaxIcsPid extends DefaultHandler {
    /**
     * 日志
     */
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(SaxIcsPid.class);

    /**
     * PID列表
     */
    private final List<IcsPidDo> icsPidList = new ArrayList<>();

    /**
     * xml节点栈
     */
    private final Stack<String> nodeNameStack = new Stack<>();

    /**
     * 当前PID信息
     */
    private IcsPidDo icsPidDo;

    /**
     * pid properties 属性
     */
    private Map<String, String> propertyMap;

    /**
     * pid tag 属性
     */
    private Map<String, Set<String>> tagMap;

    /**
     * pid tags metanameid 属性集合
     */
    private Set<String> tagsMetanameidSet;

    /**
     * pid tags valueid 属性集合
     */
    private Set<String> tagsMetavalueidSet;

    /**
     * pid relation属性
     */
    private Set<Map<String, String>> relationSet;

    /**
     * 处理节点开始标签
     * @param uri uri
     * @param name name
     * @param nodeName 节点名称，也就是标签名称
     * @param atts 节点属性
     */
    @Override
    public void startElement(String uri, String name, String nodeName, Attributes atts) {
        // The stack is pushed only after this switch, so while a case runs, peek still returns the
        // parent element's name, which the set methods check.
        switch (nodeName) {
            case "pid":
                setPid(atts);
                break;
            case "propertys":
                propertyMap = new LinkedHashMap<>();
                break;
            case "property":
                setProperty(atts);
                break;
            case "tags":
                tagMap = new LinkedHashMap<>();
                tagsMetanameidSet = new LinkedHashSet<>();
                tagsMetavalueidSet = new LinkedHashSet<>();
                break;
            case "tag":
                setTag(atts);
                break;
            case "relations":
                relationSet = new LinkedHashSet<>();
                break;
            case "relation":
                setRelation(atts);
                break;
            default:
                break;
        }

        // This push is paired with the pop at the start of endElement. The stack must stay
        // balanced for the parent checks to hold.
        nodeNameStack.add(nodeName);
    }

    /**
     * 处理节点结束标签
     * @param uri uri
     * @param name name
     * @param nodeName 节点名称，也就是标签名称
     */
    @Override
    public void endElement(String uri, String name, String nodeName) {
        // Popping before the switch makes peek return the parent of the closing element in the end
        // handlers, the same view the start handlers get.
        nodeNameStack.pop();

        switch (nodeName) {
            case "pid":
                setPidEnd();
                break;
            case "propertys":
                setPropertys();
                break;
            case "tags":
                setTags();
                break;
            case "relations":
                setRelations();
                break;
            default:
                break;
        }
    }

    /**
     * endDocument
     */
    @Override
    public void endDocument() {

    }

    /**
     * 获取pid信息
     * @param atts 属性
     */
    private void setPid(Attributes atts) {
        // A pid element nested anywhere other than directly under pids is ignored. The record from
        // any earlier pid is left as it is.
        if ("pids".equals(nodeNameStack.peek())) {
            String pidId = atts.getValue("id");
            // When the id is missing or empty, no record is created. icsPidDo stays null, so that
            // pid's properties, tags and relations are logged as errors and setPidEnd adds
            // nothing.
            if (pidId != null && pidId.length() > 0) {
                icsPidDo = new IcsPidDo();

                icsPidDo.setPidId(pidId);
                icsPidDo.setPidName(atts.getValue("name"));
            } else {
                CodeCCUtils.INSTANCE.errorLog(LOG, "setPid error. pidId: " + pidId);
            }
        }
    }

    /**
     * 获取pid property
     * @param atts 属性
     */
    private void setProperty(Attributes atts) {
        if ("propertys".equals(nodeNameStack.peek())) {
            // Both must exist: a current pid, and an open propertys element that created the map.
            // A property outside that context is logged and dropped.
            if (icsPidDo != null && propertyMap != null) {
                String key = atts.getValue("key");
                String value = atts.getValue("value");
                // If a key repeats within one propertys element, the later value replaces the
                // earlier one, because the map is keyed by key.
                if (key != null && value != null) {
                    propertyMap.put(key, value);
                } else {
                    CodeCCUtils.INSTANCE.errorLog(LOG, "setProperty error. key: " + key + ", value:" + value);
                }
            } else {
                CodeCCUtils.INSTANCE.errorLog(LOG, "setProperty error. icsPidDo: " + icsPidDo + ", propertyMap:" + propertyMap);
            }
        }
    }

    /**
     * 获取pid tag
     * @param atts 属性
     */
    private void setTag(Attributes atts) {
        if ("tags".equals(nodeNameStack.peek())) {
            if (icsPidDo != null && tagMap != null) {
                String metanameid = atts.getValue("metanameid");
                String valueid = atts.getValue("valueid");
                // A tag is recorded only when both ids are present. A tag missing either id is
                // logged and skipped.
                if (metanameid != null && valueid != null) {
                    setTagAttrs(metanameid, valueid);
                } else {
                    CodeCCUtils.INSTANCE.errorLog(LOG, "setTag error. key: " + metanameid + ", value:" + valueid);
                }
            } else {
                CodeCCUtils.INSTANCE.errorLog(LOG, "setTag error. icsPidDo: " + icsPidDo + ", tagMap:" + tagMap);
            }
        }
    }

    /**
     * 获取pid relation
     * @param atts 属性
     */
    private void setRelation(Attributes atts) {
        if ("relations".equals(nodeNameStack.peek())) {
            if (icsPidDo != null && relationSet != null) {
                // The four keys are always put in this fixed order. An attribute that is absent is
                // stored with a null value.
                Map<String, String> relationAttsMap = new LinkedHashMap<>();

                String value = atts.getValue("pid_id");
                relationAttsMap.put("pid_id", value);

                value = atts.getValue("projectid");
                relationAttsMap.put("projectid", value);

                value = atts.getValue("url");
                relationAttsMap.put("url", value);

                value = atts.getValue("name");
                relationAttsMap.put("name", value);

                // Because the collection is a set of maps, two relations with equal values for all
                // four keys are kept only once.
                relationSet.add(relationAttsMap);
            } else {
                CodeCCUtils.INSTANCE.errorLog(LOG, "setTag error. icsPidDo: " + icsPidDo + ", relationList:" + relationSet);
            }
        }
    }

    /**
     * 获得pid 结尾
     */
    private void setPidEnd() {
        // The same parent check as setPid, so closing a pid element that is not directly under
        // pids leaves the current record untouched.
        if ("pids".equals(nodeNameStack.peek()) && icsPidDo != null) {
            icsPidDo.setbUse(true);
            icsPidList.add(icsPidDo);
            // Clearing the current record makes any later property, tag or relation outside a pid
            // element fail the null check and be logged.
            icsPidDo = null;
        }
    }

    /**
     * 获取pid properties
     */
    private void setPropertys() {
        if (icsPidDo != null && propertyMap != null) {
            // The map keeps insertion order, so the JSON object lists keys in document order, with
            // any overwritten key at its first position.
            String propertysJson = JSON.toJSONString(propertyMap);
            icsPidDo.setPropertysJson(propertysJson);
            propertyMap = null;
        }
    }

    /**
     * 获取pid tags
     */
    private void setTags() {
        // The three collections are serialized independently, and each is cleared after use so the
        // next tags element starts empty.
        if (icsPidDo != null) {
            if (tagMap != null) {
                // Example: tags (a,1), (a,2) and (b,1) produce a map from a to [1,2] and from b to
                // [1]. The metanameid set becomes [a,b] and the valueid set becomes [1,2].
                String tagsJson = JSON.toJSONString(tagMap);
                icsPidDo.setTagsJson(tagsJson);
                tagMap = null;
            }

            if (tagsMetanameidSet != null) {
                String tagsMetanameid = JSON.toJSONString(tagsMetanameidSet);
                icsPidDo.setTagsMetanameid(tagsMetanameid);
                tagsMetanameidSet = null;
            }

            if (tagsMetavalueidSet != null) {
                String tagsValueid = JSON.toJSONString(tagsMetavalueidSet);
                icsPidDo.setTagsValueid(tagsValueid);
                tagsMetavalueidSet = null;
            }
        }
    }

    /**
     * 获取pid relation
     */
    private void setRelations() {
        if (icsPidDo != null && relationSet != null) {
            // The relations are written as a JSON array of objects, one per distinct relation, in
            // document order.
            String relationsJson = JSON.toJSONString(relationSet);
            icsPidDo.setRelationsJson(relationsJson);
            relationSet = null;
        }
    }

    /**
     * 获取pid列表
     * @return List PID列表
     */
    public List<IcsPidDo> getIcsPidList() {
        // Returns the handler's own list, not a copy, so the caller sees the same list object the
        // handler filled.
        return icsPidList;
    }

    /**
     * 设置pid tag属性
     * @param metanameid 属性名ID
     * @param valueid 属性值ID
     */
    private void setTagAttrs(String metanameid, String valueid) {
        // Groups value ids under their name id, creating the inner ordered set the first time a
        // name id is seen. The inner set drops a repeated value id under the same name.
        Set<String> valueidSet = tagMap.computeIfAbsent(metanameid, value -> new LinkedHashSet<>());
        if (valueidSet != null) {
            valueidSet.add(valueid);
        }

        // The flat sets collect every name id and value id across all tags of the pid, with
        // repeats removed. They are separate from the grouping in tagMap.
        tagsMetanameidSet.add(metanameid);
        tagsMetavalueidSet.add(valueid);
    }
}
