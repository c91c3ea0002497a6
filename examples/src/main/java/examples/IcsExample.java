/*
 * Walks an import of .hwics libraries through three layers: the singleton pool handlers, the
 * static navigation helpers, and Spring services built over the same database. main creates every
 * table before loading the pool and imports each argument through importLite. It then prints what
 * the lite handlers hold, runs navigation when at least one library was accepted, and opens a
 * Spring context whose services read the same rows. The first accepted library is the main one
 * throughout: the navigation status and first floor of every other library are addressed through
 * it. The helpers first, answer, topics and firstTopic turn empty answers into null, "none" or a
 * quoted string, so missing items are printed instead of failing.
 */
package examples;

import com.alibaba.fastjson.JSON;
import com.huawei.support.icscbb.adapter.storage.adapter.IcsLiteStorageAdapter;
import com.huawei.support.icscbb.hwics.common.content.dto.IcsContentDo;
import com.huawei.support.icscbb.hwics.common.content.service.IcsContentService;
import com.huawei.support.icscbb.hwics.common.content.service.impl.IcsContentPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.docnav.dto.IcsDocnavDo;
import com.huawei.support.icscbb.hwics.common.docnav.service.IcsDocnavService;
import com.huawei.support.icscbb.hwics.common.docnav.service.impl.IcsDocnavPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.service.IcsPidService;
import com.huawei.support.icscbb.hwics.common.icspid.service.impl.IcsPidPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.IcsVersionRelationGroupService;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.service.impl.IcsVersionRelationPoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaNameDo;
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaNameService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueRelationService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueService;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaNamePoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaValuePoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicBaseDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.IcsTopicDo;
import com.huawei.support.icscbb.hwics.common.navi.dto.QueryMetaAndFilterDto;
import com.huawei.support.icscbb.hwics.common.navi.parse.IcsNaviXmlDaoHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviStatusService;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicMetaService;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicRelationService;
import com.huawei.support.icscbb.hwics.common.navi.service.IcsNaviTopicService;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviStatusServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviTopicMetaServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.IcsNaviTopicServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.service.impl.NaviInitServiceHandler;
import com.huawei.support.icscbb.hwics.common.navi.util.IcsNaviUtil;
import com.huawei.support.icscbb.util.db.DbMapperConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 007_common: imports the .hwics libraries named on the command line (database under
 * -Dicscbb.db.dir, default ./icsdb) through the lite handlers (registry, docnav, pid, version
 * relation, meta), prints what each query answers, then reads the same through the Spring
 * services in a Spring context over the same database. A library already registered under the
 * same path is deleted from every table first. Navigation: the first library (its related libraries
 * among the others) gets navigation files under -Dicscbb.nav.dir (default ./icsnav), read through
 * the lite handlers, IcsNaviTopicService and the Spring navigation services. The ids it queries are
 * each library's first meta name and that name's first value, its first pid and the first topic of
 * that pid's navigation; "none" where the library has no such item.
 */
public final class IcsExample {
    /**
     * Package prefix for the Spring scan; each scanned package is this plus a subpackage name.
     */
    private static final String BASE = "com.huawei.support.icscbb.hwics.common.";

    /**
     * Handler singletons shared by importLite, printLite, navigation and main.
     */
    private static final IcsContentPoolServiceHandler CONTENT = IcsContentPoolServiceHandler.getInstance();

    private static final IcsDocnavPoolServiceHandler DOCNAV = IcsDocnavPoolServiceHandler.getInstance();

    private static final IcsPidPoolServiceHandler PID = IcsPidPoolServiceHandler.getInstance();

    private static final IcsVersionRelationPoolServiceHandler RELATION = IcsVersionRelationPoolServiceHandler.getInstance();

    private static final IcsMetaNamePoolServiceHandler META_NAME = IcsMetaNamePoolServiceHandler.getInstance();

    private static final IcsMetaValuePoolServiceHandler META_VALUE = IcsMetaValuePoolServiceHandler.getInstance();

    private IcsExample() {
    }

    public static void main(String[] args) throws IOException {
        // Every table exists before initPool, so the pool load and the deletion of an earlier
        // import in importLite find them.
        CONTENT.createTb();
        DOCNAV.createTb();
        PID.createTb();
        RELATION.createTb();
        META_NAME.createTb();
        META_VALUE.createTb();
        CONTENT.initPool();
        List<IcsContentDo> libs = new ArrayList<>();
        for (String arg : args) {
            // Refused arguments are dropped, so libs holds only accepted libraries in argument
            // order, and libs.get(0) is the first accepted one rather than necessarily args[0].
            IcsContentDo ics = importLite(new File(arg));
            if (ics != null) {
                libs.add(ics);
            }
        }
        System.out.println("== lite handlers");
        for (IcsContentDo ics : libs) {
            printLite(ics.getDocId());
        }
        // navigation reads libs.get(0), so it only runs when something was accepted.
        if (!libs.isEmpty()) {
            navigation(libs);
        }
        System.out.println("== Spring services");
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            // The two configuration classes provide the database beans, and the scan picks up the
            // services of the six packages; refresh must come after register and scan.
            ctx.register(DbMapperConfig.class, IcsLiteStorageAdapter.AdapterConfig.class);
            ctx.scan(BASE + "content", BASE + "docnav", BASE + "icspid", BASE + "icsversionrelation", BASE + "meta",
                    BASE + "navi");
            ctx.refresh();
            // The meta value relation table is not among those main created through the handlers,
            // so it is created through its service before printSpring fills it.
            ctx.getBean(IcsMetaValueRelationService.class).createTb();
            for (IcsContentDo ics : libs) {
                printSpring(ctx, ics);
            }
            for (IcsContentDo ics : libs) {
                String docId = ics.getDocId();
                // pid is null for a library without pids; answer then prints "none" and the query
                // is skipped.
                String pid = first(PID.get(docId), IcsPidDo::getPidId);
                System.out.println(docId + ": topic meta of " + answer(pid, p -> " " + ctx.getBean(IcsNaviTopicMetaService.class)
                        .getTopicMetaList(docId, p).stream().map(m -> m.getTopicId() + " " + m.getTopicUrl() + " "
                        + m.getTagsJson()).collect(Collectors.toList())));
                // The main library's first floor is read with a null first docId, and every other
                // library's under the main docId.
                String topic = pid == null ? null : firstTopic(IcsNaviXmlDaoHandler.getFirstFloor(
                        IcsLiteStorageAdapter.INSTANCE, ics == libs.get(0) ? null : libs.get(0).getDocId(), docId, pid));
                System.out.println("  relations of " + answer(topic, t -> " "
                        + ctx.getBean(IcsNaviTopicRelationService.class).getRelationsByTopicId(docId, t).stream()
                        .map(r -> r.getRelationPidId() + " " + r.getRelationProjectId() + " " + r.getName())
                        .collect(Collectors.toList())));
                // Status rows of a related library are keyed "<main docId>_<docId>", e.g. "A_B"
                // for library B when A was accepted first.
                String statusDocId = ics == libs.get(0) ? docId : libs.get(0).getDocId() + "_" + docId;
                System.out.println("  navigation status of " + statusDocId + " " + ctx.getBean(IcsNaviStatusService.class)
                        .getDocStatusByDocId(statusDocId).stream().map(st -> st.getPidId() + "=" + st.getStatus())
                        .collect(Collectors.toList()));
            }
        }
    }

    /**
     * Navigation of the first library (the others are its related libraries): every library into the
     * navigation tables first, then the navigation files of the first, read through the lite handlers
     * and through IcsNaviTopicService.
     */
    private static void navigation(List<IcsContentDo> libs) {
        // The navigation tables are created before initNaviToDb fills them for every library, and
        // all of that happens before initNavi writes the files of the main library.
        NaviInitServiceHandler init = NaviInitServiceHandler.getInstance();
        init.createNaviTb();
        for (IcsContentDo ics : libs) {
            System.out.println(ics.getDocId() + ": navigation tables " + init.initNaviToDb(ics.getPath(), profile(ics),
                    navPids(ics.getDocId())));
        }
        IcsContentDo main = libs.get(0);
        String docId = main.getDocId();
        Map<String, String> paths = new LinkedHashMap<>();
        paths.put(docId, main.getPath());
        // The LinkedHashMap keeps the main library first, then its related docIds in the order
        // getRelationDocIcList returns them, each mapped to its path from the content pool.
        for (String related : RELATION.getRelationDocIcList(docId)) {
            paths.put(related, CONTENT.get(related).getPath());
        }
        System.out.println("== navigation of " + docId + " with " + paths.keySet() + ": files "
                + NaviInitServiceHandler.getInstance().initNavi(profile(main), navPids(docId), paths));
        // Prints every xml file found recursively under the main library's navigation folder, if
        // the folder exists.
        File navDir = new File(IcsNaviUtil.getDocDirPath(docId, IcsLiteStorageAdapter.INSTANCE.getIcsNavPath()));
        if (navDir.isDirectory()) {
            FileUtils.listFiles(navDir, new String[] {"xml"}, true).forEach(file -> System.out.println("  " + file));
        }
        String pid = first(PID.get(docId), IcsPidDo::getPidId);
        // Every query below is per pid, so without a pid nothing more is read.
        if (pid == null) {
            System.out.println(" pid none");
            return;
        }
        IcsLiteStorageAdapter adapter = IcsLiteStorageAdapter.INSTANCE;
        String firstFloor = IcsNaviXmlDaoHandler.getFirstFloor(adapter, null, docId, pid);
        String topic = firstTopic(firstFloor);
        String name = firstMetaName(docId);
        String value = firstMetaValue(docId, name);
        // The filter asks for topics tagged with the first meta name's first value; the policy
        // strings are passed as given.
        QueryMetaAndFilterDto filter = new QueryMetaAndFilterDto();
        filter.setNameId(name);
        filter.setValueIds(Collections.singletonList(value));
        filter.setTopicFilter("true");
        filter.setNoMetaNamePolicy("disappear");
        List<QueryMetaAndFilterDto> filters = Collections.singletonList(filter);
        // meta stays null when the library has no meta value, and answer then prints "none"
        // without calling getAll.
        String meta = value == null ? null : name + "=" + value;
        // Each answer goes through topics, so a non-array answer such as "3" or "" is printed
        // quoted instead of parsed.
        System.out.println(" lite handlers, " + pid + ": first floor " + topics(firstFloor)
                + ", children of 1 " + topics(IcsNaviXmlDaoHandler.getChilds(adapter, null, docId, pid, "1"))
                + ", by id " + answer(topic, t -> " " + topics(IcsNaviXmlDaoHandler.getByTopicId(adapter, null, docId, pid, t)))
                + ", all with " + answer(meta, m -> " " + topics(IcsNaviXmlDaoHandler.getAll(adapter, null, docId, pid, filters))));
        System.out.println("  topic " + answer(topic, t -> " " + Optional.ofNullable(IcsNaviTopicMetaServiceHandler
                .getInstance().getTopicByDocId(docId, t)).map(IcsTopicDo::getTopicUrl).orElse("none")) + ", status of "
                + pid + " " + IcsNaviStatusServiceHandler.getInstance().getPidByDocId(docId, pid).getStatus());
        IcsNaviTopicService service = IcsNaviTopicServiceHandler.getInstance();
        // The same four queries go through IcsNaviTopicService, adding getTopicPids for the pids
        // whose navigation holds the topic; the extra null, "false" and "true" arguments are
        // passed as given.
        System.out.println(" IcsNaviTopicService, " + pid + ": first floor " + topics(service.getFirstFloor(docId, pid, null))
                + ", children of 1 " + topics(service.getChilds(docId, pid, "1", "false"))
                + ", by id " + answer(topic, t -> " " + topics(service.getByTopicId(docId, pid, t, "true")))
                + ", all with " + answer(meta, m -> " " + topics(service.getAll(docId, pid, null, filters)))
                + ", maps holding " + answer(topic, t -> " " + service.getTopicPids(docId, t).stream()
                .map(IcsTopicDo::getPidId).collect(Collectors.toList())));
    }

    /** The id of the first item a query answers, null when it answers none. */
    private static <T> String first(List<T> items, Function<T, String> id) {
        // Returns null for a null or empty list, otherwise the id of element 0; e.g. pids P1 and
        // P2 give "P1".
        return items == null || items.isEmpty() ? null : id.apply(items.get(0));
    }

    /** The id followed by the query's answer for it, or "none" when there is no id. */
    private static String answer(String id, Function<String, String> query) {
        // e.g. answer("t1", t -> " x") gives "t1 x", while a null id gives "none" and the query
        // never runs.
        return id == null ? "none" : id + query.apply(id);
    }

    private static String firstMetaName(String docId) {
        return first(META_NAME.getPool(docId), IcsMetaNameDo::getMetaNameId);
    }

    private static String firstMetaValue(String docId, String name) {
        return name == null ? null : first(META_VALUE.getByMetaNameId(docId, name), IcsMetaValueDo::getMetaValueId);
    }

    /** The first topic of a first-floor JSON answer, null for "3" (no file), "" or an empty list. */
    private static String firstTopic(String json) {
        // Only an answer starting with "[" is parsed; element 0's "topicId" is stringified, e.g.
        // [{"topicId":"1.2"}] gives "1.2", and a missing key gives "null".
        return json.startsWith("[") ? first(JSON.parseArray(json), o -> String.valueOf(((Map<?, ?>) o).get("topicId"))) : null;
    }

    private static List<String> navPids(String docId) {
        // Every pid of the library, in the order PID.get returns them; both initNaviToDb and
        // initNavi take this list.
        return PID.get(docId).stream().map(IcsPidDo::getPidId).collect(Collectors.toList());
    }

    /**
     * Copies docId, project id, language and issue date into the IcsTopicBaseDo that both
     * navigation builds take.
     */
    private static IcsTopicBaseDo profile(IcsContentDo ics) {
        IcsTopicBaseDo profile = new IcsTopicBaseDo();
        profile.setDocId(ics.getDocId());
        profile.setProjectId(ics.getProjectid());
        profile.setLang(ics.getLang());
        profile.setIssuedate(ics.getIssueDate());
        return profile;
    }

    /**
     * "position name" of each topic of a JSON answer; "3" (no file) and "" (not found) as they are.
     */
    private static Object topics(String json) {
        // Non-array answers are wrapped in quotes, so "" shows up visibly in the output.
        if (!json.startsWith("[")) {
            return "\"" + json + "\"";
        }
        // e.g. [{"position":"1","name":"Intro"}] gives ["1 Intro"].
        return JSON.parseArray(json).stream().map(o -> ((Map<?, ?>) o).get("position") + " " + ((Map<?, ?>) o)
                .get("name")).collect(Collectors.toList());
    }

    private static IcsContentDo importLite(File file) throws IOException {
        // The lookup uses the canonical path, so the same library given through another relative
        // path is still found.
        IcsContentDo old = CONTENT.getByPath(file.getCanonicalPath());
        if (old != null) {
            String docId = old.getDocId();
            // The deletes are chained with &&, so the first one returning false stops the rest and
            // false is printed.
            System.out.println(file + ": deleting earlier import " + docId + ": " + (CONTENT.del(docId)
                    && DOCNAV.del(docId) && PID.del(docId) && RELATION.del(docId) && META_NAME.del(docId)
                    && META_VALUE.del(docId)));
        }
        IcsContentDo ics = CONTENT.create(file);
        // The refusal is checked in order: no valid profile, already registered, failed add.
        // findIcs runs after the deletion above, so re-importing the same path is not refused
        // because of its own earlier row.
        if (!ics.isFlag() || CONTENT.findIcs(ics) || !CONTENT.add(ics)) {
            System.out.println(file + ": refused (no or incomplete profile.xml, or already registered)");
            return null;
        }
        // The handler adds run in string order: docnav, pid, version relation, meta names, meta
        // values; each result is printed as a boolean.
        System.out.println(file + ": registered as " + ics.getDocId() + ", docnav " + DOCNAV.add(DOCNAV.create(ics))
                + ", pid " + PID.add(PID.create(ics)) + ", version relation " + RELATION.add(ics) + ", meta names "
                + META_NAME.add(ics) + ", meta values " + META_VALUE.add(ics));
        return ics;
    }

    private static void printLite(String docId) {
        IcsContentDo ics = CONTENT.get(docId);
        System.out.println(docId + ": " + ics.getProductName() + " " + ics.getProductV() + " / " + ics.getLibName()
                + " " + ics.getLibV() + " (" + ics.getLang() + ", project " + ics.getProjectid() + ")");
        // The counts are libraries with the same product and version, and libraries of the same
        // project in the same language.
        System.out.println("  libraries of the product/version: " + CONTENT.icsSize(ics.getProductName(), ics.getProductV())
                + ", of project " + ics.getProjectid() + ": " + CONTENT.getByProjectid(ics.getProjectid(), ics.getLang()).size());
        for (IcsDocnavDo nav : DOCNAV.get(docId)) {
            System.out.println("  docnav " + nav.getDocnavId() + " (" + nav.getDocnavName() + ") filters "
                    + DOCNAV.getFilterByDocNaviId(docId, nav.getDocnavId()) + " relations "
                    + DOCNAV.getFilterRelationByDocNaviId(docId, nav.getDocnavId()));
        }
        String name = firstMetaName(docId);
        // Pids are listed in full, then those tagged with the first meta name and those tagged
        // with that name's first value, each "none" when absent.
        System.out.println("  pids " + pidIds(PID.getAll(docId, 0, 10)) + ", tagged " + answer(name, n -> ": "
                + pidIds(PID.getbyMetaName(docId, n))) + ", tagged " + answer(firstMetaValue(docId, name), v -> ": "
                + pidIds(PID.getbyMetaValue(docId, v))));
        System.out.println("  related docIds " + RELATION.getRelationDocIcList(docId) + ", main docId "
                + RELATION.getMainDocId(docId) + ", docIds relating to it " + RELATION.getMainDocIdList(docId));
        System.out.println("  meta name " + answer(name, n -> " = " + META_NAME.get(docId, n).getMetaName()
                + ", values of " + n + " " + values(META_VALUE.getByMetaNameId(docId, n))));
    }

    private static void printSpring(AnnotationConfigApplicationContext ctx, IcsContentDo lib) {
        String docId = lib.getDocId();
        // The row is read back through the Spring service rather than the pool handler used at
        // import.
        IcsContentDo ics = ctx.getBean(IcsContentService.class).get(docId);
        System.out.println(docId + ": " + ics.getLibName() + ", path " + ics.getPath());
        System.out.println("  docnav " + ctx.getBean(IcsDocnavService.class).get(docId).stream()
                .map(IcsDocnavDo::getDocnavId).collect(Collectors.toList()));
        System.out.println("  pids " + pidIds(ctx.getBean(IcsPidService.class).get(docId)));
        System.out.println("  relations " + ctx.getBean(IcsVersionRelationGroupService.class)
                .getVersionRelationsByDocId(docId).stream().map(r -> r.getRelationProjectid() + " " + r.getVersion())
                .collect(Collectors.toList()));
        System.out.println("  meta names " + ctx.getBean(IcsMetaNameService.class).getMetaNameListByDocId(docId).stream()
                .map(n -> n.getMetaNameId() + "=" + n.getMetaName()).collect(Collectors.toList()) + ", values "
                + values(ctx.getBean(IcsMetaValueService.class).getMetaValueListByDocId(docId)));
        IcsMetaValueRelationService relations = ctx.getBean(IcsMetaValueRelationService.class);
        // The docId's relations are deleted before being added again from the library, so they are
        // rebuilt from this import.
        relations.del(docId);
        relations.add(lib);
        System.out.println("  meta value relations from " + answer(firstMetaValue(docId, firstMetaName(docId)), v -> " " + relations
                .getByDocIdAndStartMetaValueId(docId, v).stream().map(r -> r.getRelationType() + " "
                + r.getEndMetaNameId() + "/" + r.getEndMetaValueId()).collect(Collectors.toList())));
    }

    /**
     * Formats each pid as "id name".
     */
    private static List<String> pidIds(List<IcsPidDo> pids) {
        return pids.stream().map(p -> p.getPidId() + " " + p.getPidName()).collect(Collectors.toList());
    }

    /**
     * Formats each meta value as "id=value".
     */
    private static List<String> values(List<IcsMetaValueDo> values) {
        return values.stream().map(v -> v.getMetaValueId() + "=" + v.getMetaValue()).collect(Collectors.toList());
    }
}
