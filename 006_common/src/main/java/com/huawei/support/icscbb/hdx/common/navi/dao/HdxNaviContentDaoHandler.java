/*
 * Reads a documentation package's navigation XML and either builds it into dom4j Documents,
 * streams it through SAX handlers to write a merged navigation file (base plus patch and expansion
 * packages), or queries a stored navigation file. Package reads go through ZipFilePool using the
 * fixed NAVIPATH entry, while the query methods open a plain file path. Each query builds a fresh
 * stateful handler, runs one SAX pass over the file, then reads results from the handler, so
 * handlers must never be reused across calls. Lookups by id, url or page number take two passes:
 * one finds the topic's position string, a second uses that position to collect the topics on its
 * path.
 */
package com.huawei.support.icscbb.hdx.common.navi.dao;

import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviContentDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;
import com.huawei.support.icscbb.hdx.common.navi.parse.NavInit;
import com.huawei.support.icscbb.hdx.common.navi.parse.SaxInitNavi;
import com.huawei.support.icscbb.hdx.common.navi.parse.SaxParserHdxNavi;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;
import com.huawei.support.icscbb.util.xml.dom.XmlDom4jUtils;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;
import com.huawei.support.icscbb.util.xml.sax.XmlSaxParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.xml.sax.SAXException;

/**
 * Handler for navi content
 */
public class HdxNaviContentDaoHandler {

    /**
     * Shared by every static method; all parse and IO failures are logged here and turned into a
     * return value instead of being thrown.
     */
    private static final CommonLogger LOG =
        CommonLoggerFactory.getLogger(HdxNaviContentDaoHandler.class);

    /**
     * file path
     */
    private static final String NAVIPATH = "resources/navi.xml";

    /**
     * 获取压缩包导航xml文件流
     * @param  xmlPath 文件路径
     * @return 导航xml文件流
     * @throws IOException
     */
    public static InputStream getNaviXmlInputStream(String xmlPath) throws IOException {
        // Asks ZipFilePool for the NAVIPATH entry of the package at xmlPath; callers treat a null
        // stream as a missing navi.xml and return their failure value rather than parsing.
        return ZipFilePool.getInputStream(xmlPath, NAVIPATH);
    }

    /**
     * 获取新版本的导航xml文件流
     * @param  xmlPath 文件路径
     * @return 导航xml文件流
     * @throws IOException
     */
    public static InputStream getNewNaviXmlInputStream(String xmlPath) throws IOException {
        // Unlike getNaviXmlInputStream, this opens xmlPath itself as a plain file, which is how
        // the query methods read a saved navigation file.
        return inputStream(xmlPath);
    }

    private static  InputStream inputStream(String xmlPath) throws IOException {
        File src = FileUtils.getFile(xmlPath);
        // Commons IO throws an IOException here for a missing path or a directory, so a missing
        // file reaches the caller's catch block, not its null check.
        return  FileUtils.openInputStream(src);
    }

    /**
     * 获取导航xml文档数据
     * @param  xmlPath 文件路径
     * @return xml文档数据
     */
    public static Document getNaviXmlDocument(String xmlPath) {
        // Stays null on a missing entry or any parse error, so callers must null-check the result.
        Document doc = null;
        try (InputStream is = getNaviXmlInputStream(xmlPath)) {
            if (is == null) {
                return null;
            }
            doc = XmlDom4jUtils.getDocument(is);
        }
        catch (IOException | SAXException | DocumentException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Exception, when getNaviXmlDocument", e);
        }
        return doc;
    }

    /**
     * init navi content
     * @param baseLib 基库导航对象
     * @return navi content
     */
    public static Document init(NaviBaseDo baseLib) {
        // The base navigation is loaded from the package and then passed to NavInit; a missing or
        // unparsable navi.xml gives back null without calling NavInit.
        Document document = getNaviXmlDocument(baseLib.getDocPath());
        if (document != null) {
            document = NavInit.init(baseLib, document);
        }
        return document;
    }

    /**
     * init navi content
     * @param baseLib 基库导航对象
     * @param patchLib 补丁包中的导航xml
     * @return navi content
     */
    public static Document initPatch(NaviBaseDo baseLib, NaviBaseDo patchLib, List<NaviExpandDo> expandLibs) {
        // The patch package's own navi.xml is the document that gets built and returned; baseLib
        // is only passed to NavInit as a reference.
        Document document = getNaviXmlDocument(patchLib.getDocPath());
        if (document != null) {
            // Parsing begins with an empty prefix at the root, which NavInit is handed before any
            // expansion is merged in.
            NavInit.processPatchNode("", baseLib, patchLib, document.getRootElement());
        } else {
            // No patch navigation means no expansions are applied either; the null is returned as
            // it is.
            return document;
        }
        if (CollectionUtils.isEmpty(expandLibs)) {
            return document;
        }
        // Each expansion package is loaded through init as its own base, then grafted into the
        // patch document at the topic id and position it names, in list order, so a later
        // expansion can target nodes an earlier one added.
        for (NaviExpandDo expandLib : expandLibs) {
            Document expandInfo = init(expandLib);
            NavInit.expand(expandLib.getTargetTopicId(), expandLib.getTargetPosition(), document, expandInfo);
        }
        // Runs once after all expansions are merged, and only when the list is non-empty; an empty
        // list returns right after processPatchNode.
        NavInit.processExpandToPatch("", baseLib, patchLib, document.getRootElement());
        return document;
    }

    /**
     * init and expand navi content
     * @param savePath store target
     * @param baseLib 基库导航对象
     * @param expandLibs 拓展包中的导航xml
     * @return 结果
     */
    public static int initAndExpand(String savePath, NaviBaseDo baseLib,
                                     List<NaviExpandDo> expandLibs) {
        if (baseLib == null) {
            // A null base library returns the same value as a failed parse, so callers cannot tell
            // the two apart.
            return 10100001;
        }
        // The SaxInitNavi handler is given savePath and does the writing while the base package's
        // navi.xml is streamed through it.
        return saxPaserNavi(baseLib.getDocPath(), new SaxInitNavi(savePath, baseLib, expandLibs));
    }

    private static int saxPaserNavi(String docPath, SaxInitNavi saxParser){
        // Starts at 10100001 so a null stream returns that value; only a parse that finishes
        // without an exception switches it to 10100000.
        int rst = 10100001;
        try (InputStream is = getNaviXmlInputStream(docPath)) {
            if (is == null) {
                CodeCCUtils.INSTANCE.debugLog(LOG, String.format(Locale.ENGLISH,"navi.xml is not found."));
                return rst;
            }
            SAXParserUtils.parseXml(is, saxParser);
            rst = 10100000;
        } catch (IOException | SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, String.format(Locale.ENGLISH,"Error parserXml navi.xml."), e);
            rst = 10100001; }
        return rst;
    }

    /**
     * update navi content
     * @param savePath store target
     * @param baseLib 基库导航对象
     * @param expandLibs 拓展包中的导航xml
     * @return 结果
     */
    public static int update(String savePath, NaviBaseDo baseLib, List<NaviExpandDo> expandLibs) {
        // Update has no separate logic: it re-runs the full initialisation and expansion,
        // overwriting whatever SaxInitNavi writes to savePath.
        return initAndExpand(savePath, baseLib, expandLibs);
    }

    /**
     * 更新补丁
     * @param savePath store target
     * @param baseLib 基库导航对象
     * @return 结果
     */
    public static int updatePatch(String savePath, NaviBaseDo baseLib, NaviBaseDo patchLib,
                                  List<NaviExpandDo> expandLibs) {
        if (baseLib == null || patchLib == null) {
            return 10100001;
        }
        // The patch package's navi.xml is the stream being parsed, while both libraries and the
        // expansions go to the handler.
        return saxPaserNavi(patchLib.getDocPath(), new SaxInitNavi(savePath, baseLib, patchLib, expandLibs));
    }


    /**
     * remove navi content
     * @param filePath store target
     * @return 结果
     */
    public static int remove(String filePath) {
        File file = FileUtils.getFile(filePath);
        // A file that does not exist counts as removed, so this falls through to the success log
        // and returns 10100000.
        if (file.exists()) {
            boolean flag = IcsFileUtils.delFile(filePath);
            if (!flag) {
                CodeCCUtils.INSTANCE.debugLog(LOG, "delete navifile failed. docId: {0}",
                    new Object[] {filePath});
                return 10100001;
            }
        }

        CodeCCUtils.INSTANCE.debugLog(LOG, "delete navifile success. docId: {0}",
            new Object[] {filePath});
        return 10100000;
    }

    /**
     * 获取第一层导航数据
     * @param path 导航结构存储位置
     * @return 查询结果
     */
    public static String getFirstFloor(String path){
        // FIRSTFLOOR needs no search criteria, so the handler is built without a NaviContentDo.
        return getTopicsBySax(path, new SaxParserHdxNavi(SaxParserHdxNavi.Branch.FIRSTFLOOR));
    }

    private static String getTopicsBySax(String path,  SaxParserHdxNavi handler){
        // On failure, including the case where parseNav could not open the file, an empty string
        // is returned instead of null.
        if (parseNav(path, handler) && handler!=null){
            return handler.getTopicStr();
        }
        return "";
    }

    private static String getTopicBySax(String path, SaxParserHdxNavi handler){
        if (parseNav(path, handler) && handler!=null){
            // Returns the position string the handler recorded for the matched topic, which the
            // get-by methods feed into getParents.
            return handler.getPostion();
        }
        return "";
    }

    /**
     * Returns true both when the whole file is parsed and when the handler stops early after
     * finding its target; any other IO or SAX error is logged at info level and gives false.
     */
    private static boolean  parseNav(String path, SaxParserHdxNavi handler){
        boolean rst = false;
        try (InputStream is = getNewNaviXmlInputStream(path)) {
            if (is == null) {
                return rst;
            }
            SAXParserUtils.parseXml(is, handler);
            return true;
        } catch (IOException | SAXException e) {
            // the parser aborts with this message once the target has been found
            if (StringUtils.equals("10100002", e.getMessage())){
                return true;
            }
            CodeCCUtils.INSTANCE.infoLog(LOG,  "Exception, when parseNav.", e);
            return rst;
        }
    }



    /**
     * 通过topic id查询所有父节点
     * @param topicId topic id
     * @param path 导航结构存储位置
     * @return 父节点信息
     */
    public static String getByTopicId(String topicId, String path) {
        // Only topicId is set, so the FINDBYID handler matches on that field alone.
        NaviContentDo build = NaviContentDo.builder().topicId(topicId).build();
        String targetPostion = getTopicBySax(path, new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.FINDBYID));
        // A blank position means no topic matched, so the second pass over the file is skipped.
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        // Second full pass over the same file, using the position from the first pass to gather
        // the matched topic's ancestors.
        return getParents(targetPostion, path);
    }

    /**
     * 通过topic id查询所有父节点（忽略大小写）
     * @param topicId topic id
     * @param path 导航结构存储位置
     * @return 父节点信息
     */
    public static String getByTopicIdIgnoreCase(String topicId, String path) {
        NaviContentDo build = NaviContentDo.builder().topicId(topicId).build();
        // Same two-pass lookup as getByTopicId, but the handler branch compares the id without
        // regard to case.
        String targetPostion = getTopicBySax(path, new SaxParserHdxNavi(build,
            SaxParserHdxNavi.Branch.FINDBYIDIGNORECASE));

        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        return getParents(targetPostion, path);
    }

    /**
     * 通过topicUrl查询所有父节点
     * @param topicUrl topicUrl
     * @param path 导航结构存储位置
     * @return 父节点信息
     */
    public static String getByTopicUrl(String topicUrl, String path) {
        NaviContentDo build = NaviContentDo.builder().topicUrl(topicUrl).build();
        // Matches on the topic url alone; getTreeByTopicUrlWithLib narrows the same search by
        // library id and version.
        String targetPostion = getTopicBySax(path, new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.FINDBYURL));
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        return getParents(targetPostion, path);
    }

    /**
     * 通过页面编号查询所有父节点
     * @param pageNum 页面编号
     * @param path 导航结构存储位置
     * @return 父节点信息
     */
    public static String getByPageNum(String pageNum, String path) {
        NaviContentDo build = NaviContentDo.builder().pageNum(pageNum).build();
        // The page number is passed as a string and is matched by the handler, not parsed here.
        String targetPostion = getTopicBySax(path, new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.FINDBYPAGENUM));
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        return getParents(targetPostion, path);
    }



    private static String getParents(String postion, String path) {

        // Used as the second pass of every get-by method; a blank position never reaches here
        // because callers return "" first.
        NaviContentDo build = NaviContentDo.builder().position(postion).build();
        return getTopicsBySax(path, new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.GETBYPOSITION));

    }

    /**
     * 获取子navi信息
     * @param postion 导航位置
     * @param path 导航结构存储位置
     * @return 子节点信息
     */
    public static String getChilds(String postion, String path) {
        NaviContentDo build = NaviContentDo.builder().position(postion).build();
        // Child topics are looked up by position in a single pass, unlike the get-by methods.
        return getTopicsBySax(path, new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.GETCHILD));
    }

    /**
     * 获取前后节点名称
     * @param postion 导航位置
     * @param path 导航结构存储位置
     * @return 前后节点名称
     */
    public static Map<String, String> getUpDownName(String postion, String path){
        NaviContentDo build = NaviContentDo.builder().position(postion).build();
        // A failed parse returns this map empty; on success it always holds the preName and
        // nextName keys, whose values come from the handler and may be null.
        Map<String, String> nodeNameMap = new HashMap<>();
        SaxParserHdxNavi saxParserHdxNavi = new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.GETUPDOWNNAME);
        if (parseNav(path, saxParserHdxNavi) && saxParserHdxNavi!=null){
            nodeNameMap.put("preName", saxParserHdxNavi.getPreName());
            nodeNameMap.put("nextName", saxParserHdxNavi.getNextName());
            return nodeNameMap;
        }
        return nodeNameMap;
    }


    /**
     * 获取导航总数
     * @param path 导航结构存储位置
     * @return 导航总数
     */
    public static int getTotal(String path) {
        // A file that cannot be parsed reports 0, the same as a navigation with no topics.
        SaxParserHdxNavi handler = new SaxParserHdxNavi(SaxParserHdxNavi.Branch.GETTOTAL);
        if (!parseNav(path,handler)){
            return 0;
        }
        return handler.getTotal();
    }

    /**
     * 根据topicUrl获取导航树
     * @param path 导航结构存储位置
     * @param topicUrl topicUrl
     * @param libId 库id
     * @param libV 库版本
     * @return 父节点信息
     */
    public static String getTreeByTopicUrlWithLib(String path, String topicUrl, String libId, String libV) {
        // The extra libId and libv fields let FINDSPECIFYBYURL tell apart the same url appearing
        // in different libraries of a merged navigation.
        NaviContentDo build = NaviContentDo.builder().topicUrl(topicUrl).libId(libId).libv(libV).build();
        String targetPostion = getTopicBySax(path,
            new SaxParserHdxNavi(build, SaxParserHdxNavi.Branch.FINDSPECIFYBYURL));
        if (StringUtils.isBlank(targetPostion)) {
            return "";
        }
        return getParents(targetPostion, path);
    }


    /**
     * 根据不同的navi条件获取navi数据可支持 父节点
     * @param naviXmlPath navi索引文件地址
     * @param naviPositions 查询navi条件，格式范例：父节点位置{@code 1.3@1|1.1.2@0|$1}<br>
     *          1.3@1|1.1.2@0：导航位置，1.3@1：1.3代表导航位置，1是否只查询该节点创建{@code 1为只查该节点，0为查其子节点}
     * @return 导航数据
     */
    public static List<NaviContentDo> getNaviByPosition(String naviXmlPath,String naviPositions) {
        // The handler parses naviPositions in its constructor; a blank or badly formed query
        // leaves its position map empty, so the parse succeeds but selects nothing.
        HdxNaviHandler hdxNaviHandler = new HdxNaviHandler(naviPositions);
        if (parseXml(hdxNaviHandler, naviXmlPath)) {
            return hdxNaviHandler.getNaviContentDoList();
        }
        // Returned on any parse failure; it is an immutable list, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * 根据不同的navi条件获取navi数据数量
     * @param naviXmlPath navi索引文件地址
     * @param naviPositions 查询navi条件，格式范例：父节点位置{@code 1.3@1|1.1.2@0|$1}<br>
     *          1.3@1|1.1.2@0：导航位置，1.3@1：1.3代表导航位置，1是否只查询该节点创建{@code 1为只查该节点，0为查其子节点}
     * @return 导航数量
     */
    public static int getCountByPosition(String naviXmlPath,String naviPositions) {
        // Uses the same position syntax and selection rules as getNaviByPosition, so the count
        // matches that list's size for the same arguments.
        HdxNaviCountHandler hdxNaviCountHandler = new HdxNaviCountHandler(naviPositions);
        if (parseXml(hdxNaviCountHandler, naviXmlPath)) {
            return hdxNaviCountHandler.getCount();
        }
        return 0;
    }

    private static boolean parseXml(EventListener eventListener,String naviXmlPath) {
        // A new ParserContext per call keeps parse state from leaking between queries.
        XmlSaxParser xmlSaxParser = new XmlSaxParser(eventListener,new ParserContext());
        try (FileInputStream fileInputStream = FileUtils.openInputStream(FileUtils.getFile(naviXmlPath))){
            SAXParserUtils.parseXml(fileInputStream,xmlSaxParser);
            return true;
        }
        catch (SAXException | IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Navi Parse fail.",e);
            return false;
        }
    }
}
