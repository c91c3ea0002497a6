/*
 * Loads version_relation.xml from a library archive, gives every parsed group and product the
 * library data of icsBaseDo, and then writes the groups before the products through their own
 * handlers. del removes both kinds of row for a docId. Database errors are caught and logged by
 * those handlers, while this class deals only with reading and parsing.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dao;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.constant.IcsVersionRelationConstants;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationGroupDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationProductDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationGroupMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationProductMapper;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.parse.SaxIcsVersionRelation;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.libentity.dto.IcsBaseDo;
import com.huawei.support.icscbb.util.libentity.service.IcsBaseService;
import com.huawei.support.icscbb.util.pool.ZipFilePool;
import com.huawei.support.icscbb.util.xml.sax.SAXParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Singleton that reads the version-relation file of a library and stores its relations and
 * products; the mappers are passed in on each call.
 */
public class IcsVersionRelationDaoHandler implements IcsVersionRelationConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsVersionRelationDaoHandler.class);

    private IcsVersionRelationDaoHandler() {
    }

    private static class IcsVersionRelationDaoHandlerHolder {
        private static final IcsVersionRelationDaoHandler INSTANCE = new IcsVersionRelationDaoHandler();
    }

    public static IcsVersionRelationDaoHandler getInstance() {
        return IcsVersionRelationDaoHandlerHolder.INSTANCE;
    }

    /**
     * False when the library has no version-relation file, it cannot be read, or an insert fails.
     */
    public boolean add(IcsVersionRelationGroupMapper groupMapper, IcsVersionRelationProductMapper productMapper,
            IcsBaseDo icsBaseDo) {
        // Collects both row lists; they are read only after parsing has succeeded.
        SaxIcsVersionRelation saxParser = new SaxIcsVersionRelation();
        // try-with-resources closes the entry stream even on the early return; a null stream means
        // the archive has no such entry, so nothing is parsed or written.
        try (InputStream is = ZipFilePool.getInputStream(icsBaseDo.getPath(), LIB_VERSION_RELATION_XML)) {
            if (is == null) {
                return false;
            }
            SAXParserUtils.parseXml(is, saxParser);
        } catch (IOException | SAXException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "parse version relation error", e);
            return false;
        }
        // Each row takes the library data of icsBaseDo through IcsBaseService.setContent before it
        // is inserted.
        for (IcsVersionRelationGroupDo group : saxParser.getVersionRelationGroup()) {
            IcsBaseService.setContent(group, icsBaseDo);
        }
        for (IcsVersionRelationProductDo product : saxParser.getVersionRelationProduct()) {
            IcsBaseService.setContent(product, icsBaseDo);
        }
        List<IcsVersionRelationProductDo> products = saxParser.getVersionRelationProduct();
        // Groups go first, and && skips the products when the group insert fails. An empty product
        // list counts as success without a call, and an empty group list inserts nothing and
        // returns true. If the products fail after the groups went in, those group rows stay and
        // the result is false.
        return IcsVersionRelationGroupDaoHandler.getInstance().add(groupMapper, saxParser.getVersionRelationGroup())
                && (products.isEmpty() || IcsVersionRelationProductDaoHandler.getInstance().add(productMapper, products));
    }

    public boolean del(IcsVersionRelationGroupMapper groupMapper, IcsVersionRelationProductMapper productMapper,
            String docId) {
        // The group result is kept in a variable so that the product delete always runs; true only
        // when both succeed, so a failed group delete with a successful product delete gives
        // false.
        boolean groupDel = IcsVersionRelationGroupDaoHandler.getInstance().del(groupMapper, docId);
        return IcsVersionRelationProductDaoHandler.getInstance().del(productMapper, docId) && groupDel;
    }
}
