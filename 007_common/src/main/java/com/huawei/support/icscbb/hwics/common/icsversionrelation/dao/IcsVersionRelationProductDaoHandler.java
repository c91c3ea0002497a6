/*
 * Wraps the relation-product table mapper so callers get a boolean or a list instead of a
 * persistence exception. One lazily created instance is reached through getInstance, and every
 * operation takes the mapper as an argument, so the handler holds no database state of its own.
 * createTb builds the table and then its index, and add sends large inserts in chunks of 1000 and
 * stops at the first failed chunk. del, delAll and get log failures and return false or an empty
 * list.
 */
package com.huawei.support.icscbb.hwics.common.icsversionrelation.dao;

import com.huawei.support.icscbb.hwics.common.icsversionrelation.constant.IcsVersionRelationConstants;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.dto.IcsVersionRelationProductDo;
import com.huawei.support.icscbb.hwics.common.icsversionrelation.mapper.IcsVersionRelationProductMapper;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;

public class IcsVersionRelationProductDaoHandler implements IcsVersionRelationConstants {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(IcsVersionRelationProductDaoHandler.class);

    private IcsVersionRelationProductDaoHandler() {

    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class-initialization locking makes that thread-safe without
     * synchronized.
     */
    private static class IcsVersionRelationProductDaoHandlerHolder {
        private static final IcsVersionRelationProductDaoHandler INSTANCE =
                new IcsVersionRelationProductDaoHandler();
    }

    public static IcsVersionRelationProductDaoHandler getInstance() {
        return IcsVersionRelationProductDaoHandlerHolder.INSTANCE;
    }

    public void createTb(IcsVersionRelationProductMapper icsVersionRelationProductMapper) {
        // The index is created only after the table call returns. If createTb throws, for example
        // because the table exists, the index step is skipped and the failure is logged as a
        // warning rather than propagated.
        try {
            icsVersionRelationProductMapper.createTb();
            icsVersionRelationProductMapper.createRelationProductTbIndex();
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.warnLog(LOG, "Table 'ICSVERSIONRELATIONPRODUCT' already exists or create error.", e);
        }
    }


    /**
     * Inserts the rows, in batches of 1000 when the list is large.
     *
     * @param icsVersionRelationProductMapper mapper
     * @param icsVersionRelationProductDos rows to insert
     * @return whether the insert succeeded
     */
    public boolean add(IcsVersionRelationProductMapper icsVersionRelationProductMapper,
            List<IcsVersionRelationProductDo> icsVersionRelationProductDos) {
        boolean isAdd = false;
        final int listSize = icsVersionRelationProductDos.size();
        // Lists under 1000 rows go to the mapper in a single call, and an empty list takes this
        // path too.
        if (listSize < 1000) {
            return addIcsVersionRelationProductDos(icsVersionRelationProductMapper, icsVersionRelationProductDos);
        }
        // Example: 2500 rows give chunks [0,1000), [1000,2000) and [2000,2500), and the last one
        // takes the else branch because 2000+1000 is not below 2500. Exactly 1000 rows give one
        // chunk through the else branch.
        for (int num = 0; num < listSize; num += 1000) {
            if (num + 1000 < listSize) {
                isAdd = addIcsVersionRelationProductDos(icsVersionRelationProductMapper,
                        icsVersionRelationProductDos.subList(num, num + 1000));
            } else {
                isAdd = addIcsVersionRelationProductDos(icsVersionRelationProductMapper,
                        icsVersionRelationProductDos.subList(num, listSize));
            }
            // A failed chunk ends the loop, so earlier chunks stay inserted and later ones are
            // never tried. The returned value reflects only the last chunk attempted.
            if (!isAdd) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "addIcsVersionRelationProductDos add fail.");
                break;
            }
        }
        return isAdd;
    }
    
    
    private boolean addIcsVersionRelationProductDos(IcsVersionRelationProductMapper icsVersionRelationProductMapper,
            List<IcsVersionRelationProductDo> icsVersionRelationProductDos) {
        try {
            icsVersionRelationProductMapper.add(icsVersionRelationProductDos);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException | PersistenceException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "add ERROR", e);
            return false;
        }
        
    }

    /**
     * Unlike add and createTb, this catch does not include PersistenceException, so that exception
     * reaches the caller.
     */
    public boolean del(IcsVersionRelationProductMapper icsVersionRelationProductMapper, String docId) {
        try {
            icsVersionRelationProductMapper.del(docId);
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "del ERROR", e);
            return false;
        }
    }

    public boolean delAll(IcsVersionRelationProductMapper icsVersionRelationProductMapper) {
        try {
            icsVersionRelationProductMapper.delAll();
            return true;
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "IcsVersionRelationProductMapper delAll ERROR", e);
            return false;
        }
    }

    public List<IcsVersionRelationProductDo> get(IcsVersionRelationProductMapper icsVersionRelationProductMapper,
            String docId) {
        // The mapper's rows are copied into a new list, so a query that throws one of the caught
        // exceptions yields an empty list rather than null.
        final List<IcsVersionRelationProductDo> list = new ArrayList<>();
        try {
            list.addAll(icsVersionRelationProductMapper.get(docId));
        } catch (DataIntegrityViolationException | MyBatisSystemException | BadSqlGrammarException
                | UncategorizedSQLException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "get ERROR", e);
        }
        return list;
    }
}
