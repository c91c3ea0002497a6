package examples;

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
import com.huawei.support.icscbb.hwics.common.meta.dto.IcsMetaValueDo;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaNameService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueRelationService;
import com.huawei.support.icscbb.hwics.common.meta.service.IcsMetaValueService;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaNamePoolServiceHandler;
import com.huawei.support.icscbb.hwics.common.meta.service.impl.IcsMetaValuePoolServiceHandler;
import com.huawei.support.icscbb.util.db.DbMapperConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 007_common: imports the .hwics libraries named on the command line (database under
 * -Dicscbb.db.dir, default ./icsdb) through the lite handlers (registry, docnav, pid, version
 * relation, meta), prints what each query answers, then reads the same through the Spring
 * services in a Spring context over the same database. A library already registered under the
 * same path is deleted from every table first.
 */
public final class IcsExample {
    private static final String BASE = "com.huawei.support.icscbb.hwics.common.";

    private static final IcsContentPoolServiceHandler CONTENT = IcsContentPoolServiceHandler.getInstance();

    private static final IcsDocnavPoolServiceHandler DOCNAV = IcsDocnavPoolServiceHandler.getInstance();

    private static final IcsPidPoolServiceHandler PID = IcsPidPoolServiceHandler.getInstance();

    private static final IcsVersionRelationPoolServiceHandler RELATION = IcsVersionRelationPoolServiceHandler.getInstance();

    private static final IcsMetaNamePoolServiceHandler META_NAME = IcsMetaNamePoolServiceHandler.getInstance();

    private static final IcsMetaValuePoolServiceHandler META_VALUE = IcsMetaValuePoolServiceHandler.getInstance();

    private IcsExample() {
    }

    public static void main(String[] args) throws IOException {
        CONTENT.createTb();
        DOCNAV.createTb();
        PID.createTb();
        RELATION.createTb();
        META_NAME.createTb();
        META_VALUE.createTb();
        CONTENT.initPool();
        List<IcsContentDo> libs = new ArrayList<>();
        for (String arg : args) {
            IcsContentDo ics = importLite(new File(arg));
            if (ics != null) {
                libs.add(ics);
            }
        }
        System.out.println("== lite handlers");
        for (IcsContentDo ics : libs) {
            printLite(ics.getDocId());
        }
        // navigation (007 part 2): import and print the navigation of libs here
        System.out.println("== Spring services");
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            ctx.register(DbMapperConfig.class);
            ctx.scan(BASE + "content", BASE + "docnav", BASE + "icspid", BASE + "icsversionrelation", BASE + "meta");
            ctx.refresh();
            for (IcsContentDo ics : libs) {
                printSpring(ctx, ics);
            }
            // navigation (007 part 2): read the navigation through its Spring services here
        }
    }

    private static IcsContentDo importLite(File file) throws IOException {
        IcsContentDo old = CONTENT.getByPath(file.getCanonicalPath());
        if (old != null) {
            String docId = old.getDocId();
            System.out.println(file + ": deleting earlier import " + docId + ": " + (CONTENT.del(docId)
                    && DOCNAV.del(docId) && PID.del(docId) && RELATION.del(docId) && META_NAME.del(docId)
                    && META_VALUE.del(docId)));
        }
        IcsContentDo ics = CONTENT.create(file);
        if (!ics.isFlag() || CONTENT.findIcs(ics) || !CONTENT.add(ics)) {
            System.out.println(file + ": refused (no or incomplete profile.xml, or already registered)");
            return null;
        }
        System.out.println(file + ": registered as " + ics.getDocId() + ", docnav " + DOCNAV.add(DOCNAV.create(ics))
                + ", pid " + PID.add(PID.create(ics)) + ", version relation " + RELATION.add(ics) + ", meta names "
                + META_NAME.add(ics) + ", meta values " + META_VALUE.add(ics));
        return ics;
    }

    private static void printLite(String docId) {
        IcsContentDo ics = CONTENT.get(docId);
        System.out.println(docId + ": " + ics.getProductName() + " " + ics.getProductV() + " / " + ics.getLibName()
                + " " + ics.getLibV() + " (" + ics.getLang() + ", project " + ics.getProjectid() + ")");
        System.out.println("  libraries of the product/version: " + CONTENT.icsSize(ics.getProductName(), ics.getProductV())
                + ", of project " + ics.getProjectid() + ": " + CONTENT.getByProjectid(ics.getProjectid(), ics.getLang()).size());
        for (IcsDocnavDo nav : DOCNAV.get(docId)) {
            System.out.println("  docnav " + nav.getDocnavId() + " (" + nav.getDocnavName() + ") filters "
                    + DOCNAV.getFilterByDocNaviId(docId, nav.getDocnavId()) + " relations "
                    + DOCNAV.getFilterRelationByDocNaviId(docId, nav.getDocnavId()));
        }
        System.out.println("  pids " + pidIds(PID.getAll(docId, 0, 10)) + ", tagged m1: "
                + pidIds(PID.getbyMetaName(docId, "m1")) + ", tagged v9: " + pidIds(PID.getbyMetaValue(docId, "v9")));
        System.out.println("  related docIds " + RELATION.getRelationDocIcList(docId) + ", main docId "
                + RELATION.getMainDocId(docId) + ", docIds relating to it " + RELATION.getMainDocIdList(docId));
        System.out.println("  meta name m1 = " + META_NAME.get(docId, "m1").getMetaName() + ", values of m1 "
                + values(META_VALUE.getByMetaNameId(docId, "m1")));
    }

    private static void printSpring(AnnotationConfigApplicationContext ctx, IcsContentDo lib) {
        String docId = lib.getDocId();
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
        relations.createTb();
        relations.del(docId);
        relations.add(lib);
        System.out.println("  meta value relations from v1 " + relations.getByDocIdAndStartMetaValueId(docId, "v1")
                .stream().map(r -> r.getRelationType() + " " + r.getEndMetaNameId() + "/" + r.getEndMetaValueId())
                .collect(Collectors.toList()));
    }

    private static List<String> pidIds(List<IcsPidDo> pids) {
        return pids.stream().map(p -> p.getPidId() + " " + p.getPidName()).collect(Collectors.toList());
    }

    private static List<String> values(List<IcsMetaValueDo> values) {
        return values.stream().map(v -> v.getMetaValueId() + "=" + v.getMetaValue()).collect(Collectors.toList());
    }
}
