/*
 * Registers the .hdx libraries given as arguments in the content pool and prints each registered
 * record with its patch base, extend bases, patches and extends. It then builds the navigation
 * tree of the first record. Tables are created and the pool loaded before any lookup. A status row
 * keyed by the first docId is set to started before the build and to success or failure after it.
 */
package examples;

import com.huawei.support.icscbb.hdx.common.content.dto.HdxContentDo;
import com.huawei.support.icscbb.hdx.common.content.service.impl.HdxContentPoolServiceHandler;
import com.huawei.support.icscbb.hdx.common.navi.constant.NaviHdxConstants;
import com.huawei.support.icscbb.hdx.common.navi.dto.HdxNaviStatusDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviBaseDo;
import com.huawei.support.icscbb.hdx.common.navi.dto.NaviExpandDo;
import com.huawei.support.icscbb.hdx.common.navi.service.impl.NaviContentServiceHandler;
import com.huawei.support.icscbb.hdx.common.navi.service.impl.NaviStatusServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 006_common: registers the .hdx libraries named on the command line (database under
 * -Dicscbb.db.dir, default ./icsdb), prints each record and its relations, builds the navigation
 * tree of the first (with its latest patch and all its extends) under -Dhdx.out (default
 * target/hdx-example) and prints the tree's first level and the children of topic 1.
 */
public final class HdxExample {
    /**
     * Singleton handler used for every registry call in main.
     */
    private static final HdxContentPoolServiceHandler LIBS = HdxContentPoolServiceHandler.getInstance();

    private HdxExample() {
    }

    public static void main(String[] args) {
        // Tables are created and the pool filled before the loop, because create, check, add and
        // get below query them.
        LIBS.createTb();
        LIBS.createOldTb();
        LIBS.initPool();
        LIBS.updateHdxLibData();
        List<HdxContentDo> records = new ArrayList<>();
        for (String arg : args) {
            File file = new File(arg);
            HdxContentDo hdx = LIBS.create(file);
            // create returns null when the file is not a library; the message names a missing
            // profile.xml as the cause.
            if (hdx == null) {
                System.out.println(arg + ": not a library (no profile.xml)");
            } else if (LIBS.check(hdx, file.getName()) && LIBS.add(hdx)) {
                System.out.println(arg + ": imported as " + hdx.getDocId());
                records.add(hdx);
            } else if (LIBS.get(hdx.getDocId()) != null) {
                System.out.println(arg + ": refused as a duplicate, already registered as " + hdx.getDocId());
                records.add(LIBS.get(hdx.getDocId()));
            } else {
                System.out.println(arg + ": refused (blank attribute)");
            }
        }
        for (HdxContentDo hdx : records) {
            System.out.printf("%n%s  libId=%s libV=%s lang=%s libType=%s product=%s %s%n  path=%s%n", hdx.getDocId(),
                hdx.getLibId(), hdx.getLibV(), hdx.getLang(), hdx.getLibType(), hdx.getProductName(),
                hdx.getProductV(), hdx.getPath());
            HdxContentDo base = LIBS.getBaseByMend(hdx);
            System.out.println("  base of patch: " + (base == null ? "-" : base.getDocId()));
            System.out.println("  bases of extend: " + ids(LIBS.getBaseByExtend(hdx)));
            System.out.println("  patches: " + ids(LIBS.getMendList(hdx)) + "  extends: " + ids(LIBS.getExtendList(hdx)));
        }
        // With no registered or duplicate record there is no first library, so no tree is built.
        if (records.isEmpty()) {
            return;
        }
        HdxContentDo first = records.get(0);
        // NEW_NAVIXML_PATH is formatted with the output folder and the docId; without -Dhdx.out
        // the folder is target/hdx-example.
        String tree = String.format(NaviHdxConstants.NEW_NAVIXML_PATH, System.getProperty("hdx.out", "target/hdx-example"), first.getDocId());
        List<NaviExpandDo> expands = new ArrayList<>();
        // Every extend of the first library is passed on, each copied into a NaviExpandDo by lib.
        LIBS.getExtendList(first).forEach(ext -> expands.add(lib(new NaviExpandDo(), ext)));
        List<HdxContentDo> patches = LIBS.getMendList(first);

        NaviStatusServiceHandler status = NaviStatusServiceHandler.getInstance();
        status.createTb();
        // Any earlier status row for this docId is removed, so the add below starts from no row.
        status.delete(first.getDocId());
        HdxNaviStatusDo building = lib(new HdxNaviStatusDo(), first);
        building.setStatus(NaviHdxConstants.NAVI_STATUS_START);
        status.add(building);
        NaviContentServiceHandler navi = NaviContentServiceHandler.getInstance();
        // Without patches, init builds from the base alone; otherwise initPatch also gets the last
        // entry of getMendList.
        int rst = patches.isEmpty() ? navi.init(tree, lib(new NaviBaseDo(), first), expands)
            : navi.initPatch(tree, lib(new NaviBaseDo(), first), lib(new NaviBaseDo(), patches.get(patches.size() - 1)), expands);
        // Any result other than NAVI_INIT_SUCCESS is recorded as failed.
        building.setStatus(rst == NaviHdxConstants.NAVI_INIT_SUCCESS ? NaviHdxConstants.NAVI_STATUS_SUCCESS : NaviHdxConstants.NAVI_STATUS_FAILED);
        status.updateStatus(building);

        // The status printed is read back from the table, not taken from the building object.
        System.out.printf("%nnavigation tree of %s: %s (result %d, status %s, %d topics)%n", first.getDocId(), tree, rst,
            status.getByDocId(first.getDocId()).getStatus(), navi.getTotal(tree));
        System.out.println("first level: " + navi.get(tree));
        System.out.println("children of 1: " + navi.getSublist("1", tree));
    }

    /**
     * Returns "-" for an empty list, otherwise the docIds joined by ", ".
     */
    private static String ids(List<HdxContentDo> list) {
        return list.isEmpty() ? "-" : list.stream().map(HdxContentDo::getDocId).collect(Collectors.joining(", "));
    }

    /**
     * Generic, so one helper fills NaviExpandDo, HdxNaviStatusDo or NaviBaseDo with docId, libId,
     * libV and path and returns the same object typed as given.
     */
    private static <T extends NaviBaseDo> T lib(T lib, HdxContentDo hdx) {
        lib.setDocId(hdx.getDocId());
        lib.setLibId(hdx.getLibId());
        lib.setLibV(hdx.getLibV());
        lib.setDocPath(hdx.getPath());
        return lib;
    }
}
