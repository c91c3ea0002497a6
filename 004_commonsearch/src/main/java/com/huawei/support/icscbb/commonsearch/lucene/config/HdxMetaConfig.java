/*
 * Loads a classpath XML catalogue of search categories once, when the enum class initialises, and
 * answers lookups from three static maps. The static block calls init, which opens the resource
 * and walks its nested bigtype, smalltype and type elements. parseBigtypeEle fills bigSortMap and
 * the bigtype display names, and passes each bigtype's children to parseSmalltypeEle. That method
 * records smalltype display names and hands its children to parseTypeEle, which maps each type to
 * its smalltype. A missing resource or unparsable document leaves the maps empty, and calling init
 * again re-parses into the same maps without clearing them.
 */
package com.huawei.support.icscbb.commonsearch.lucene.config;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.xml.dom.XmlDom4jUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.xml.sax.SAXException;

/**
 * 功能描述<br>
 * 解析配置文件信息
 */
public enum HdxMetaConfig
{
    INSTANCE;
    
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HdxMetaConfig.class);
    
    private static final int MAP_DEFAULT_SIZE = 120;
    
    /**
     * 配置文件路径
     */
    private static final String RESOURCE_META_CONFIG = "/config/hdx_meta_config.xml";
    
    private static final String XML_LABEL_ATTR_TYPE = "type";
    
    private static final String XML_LABEL_ATTR_VALUE = "value";
    
    private static final String XML_LABEL_ATTR_NAME = "name";
    
    /**
     * Display names keyed by name + "@" + language code, for example "product@en". For bigtypes
     * the key comes from the lowercased fieldName, with en taken from label and zh from value. For
     * smalltypes the key comes from the raw name attribute, with en being the name itself and zh
     * taken from value.
     */
    private static Map<String, String> sortNameMap = new HashMap<String, String>();
    
    /**
     * hdxMeta大分类map,key:type属性值,value:小写的fieldName
     */
    private static Map<String, String> bigSortMap = new HashMap<String, String>(MAP_DEFAULT_SIZE);
    
    /**
     * hdxMeta小分类map,key:小写的type名称,value:小写的小分类名称
     */
    private static Map<String, String> smallSortMap = new HashMap<String, String>(MAP_DEFAULT_SIZE);
    
    /**
     * This block must stay below the map field declarations, because static initialisers run in
     * textual order and an earlier block would parse into maps that are still null.
     */
    static
    {
        INSTANCE.init();
    }
    
    private static void parseConfigFile()
    {
        try (InputStream inputStream = HdxMetaConfig.class.getResourceAsStream(RESOURCE_META_CONFIG))
        {
            
            // A missing resource is not treated as an error; the method returns quietly and every
            // later lookup sees empty maps.
            if (inputStream == null)
            {
                return;
            }
            
            Document doc = XmlDom4jUtils.getDocument(inputStream);
            
            if (doc == null)
            {
                return;
            }
            
            Element root = doc.getRootElement();
            
            parseBigtypeEle(root.elementIterator("bigtype"));
            
        }
        catch (IOException e)
        {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[hdx-index]parseConfigFile error.", e);
        }
        catch (SAXException | DocumentException e)
        {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[hdx-index]parseConfigFile error.", e);
        }
    }
    
    private static void parseBigtypeEle(Iterator<Element> iterator)
    {
        
        if (iterator == null)
        {
            return;
        }
        
        Element categoryEle;
        String fieldName;
        
        while (iterator.hasNext())
        {
            categoryEle = iterator.next();
            
            if (categoryEle == null)
            {
                continue;
            }
            
            // A missing fieldName gives null here instead of failing, because both StringUtils
            // calls pass null through.
            fieldName = StringUtils.toRootLowerCase(StringUtils.trim(categoryEle.attributeValue("fieldName")));
            
            bigSortMap.put(categoryEle.attributeValue(XML_LABEL_ATTR_TYPE).trim(), fieldName);
            sortNameMap.put(getSortNameKey(fieldName, "en"), categoryEle.attributeValue("label").trim());
            sortNameMap.put(getSortNameKey(fieldName, "zh"), categoryEle.attributeValue("value").trim());
            parseSmalltypeEle(categoryEle.elementIterator("smalltype"));
        }
        
    }
    
    private static String getSortNameKey(String name, String lang)
    {
        return name + "@" + lang;
    }
    
    private static void parseSmalltypeEle(Iterator<Element> iterator)
    {
        
        if (iterator == null)
        {
            return;
        }
        
        Element smallType;
        String smallTypeName;
        
        while (iterator.hasNext())
        {
            smallType = iterator.next();
            
            if (smallType == null)
            {
                continue;
            }
            
            smallTypeName = smallType.attributeValue(XML_LABEL_ATTR_NAME);
            
            sortNameMap.put(getSortNameKey(smallTypeName, "zh"), smallType.attributeValue(XML_LABEL_ATTR_VALUE));
            sortNameMap.put(getSortNameKey(smallTypeName, "en"), smallTypeName);
            parseTypeEle(smallType.elementIterator("type"), smallTypeName);
        }
        
    }
    
    private static void parseTypeEle(Iterator<Element> typeIterator, String smallTypeName)
    {
        if (typeIterator == null)
        {
            return;
        }
        
        Element typeElement;
        String typeName;
        
        while (typeIterator.hasNext())
        {
            typeElement = typeIterator.next();
            
            if (typeElement == null)
            {
                continue;
            }
            
            typeName = typeElement.attributeValue(XML_LABEL_ATTR_NAME);
            // Both sides are lowercased with the English locale and trimmed, so a type " Router "
            // under smalltype "Access" is stored as "router" to "access". A later type with the
            // same name replaces the earlier mapping.
            smallSortMap.put(typeName.toLowerCase(Locale.ENGLISH).trim(), smallTypeName.toLowerCase(Locale.ENGLISH)
                .trim());
        }
        
    }
    
    public void init()
    {
        parseConfigFile();
    }
    
    /**
     * Returns "" only while nothing has been loaded; otherwise it is a plain lookup that gives
     * null for an unknown type, with no trimming or case change of the argument.
     */
    public String getBigSortFieldName(String value)
    {
        if (MapUtils.isEmpty(bigSortMap))
        {
            return "";
        }
        
        return bigSortMap.get(value);
    }
    
    /**
     * Lowercases the argument to match the stored keys but does not trim it, so "ROUTER" finds
     * "router" while " router" does not.
     */
    public String getSmallTypeValue(String value)
    {
        if (MapUtils.isEmpty(smallSortMap))
        {
            return "";
        }
        
        return smallSortMap.get(value.toLowerCase(Locale.ENGLISH));
    }
    
    /**
     * Returns the map's live values view, so it reflects later re-parsing, and it repeats a name
     * when several bigtypes share a fieldName.
     */
    public Collection<String> getBigTypeNames()
    {
        return bigSortMap.values();
    }
    
    /**
     * 根据sortId获取sortName
     */
    public String getSortName(String sortId, String lang)
    {
        return sortNameMap.get(getSortNameKey(sortId, lang));
    }
}
