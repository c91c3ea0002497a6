/*
 * Spring bean that gives other beans PID persistence. Each method forwards to the IcsPidDaoHandler
 * singleton and passes it the injected mapper wherever the database is touched. The handler
 * catches the data-access exceptions it lists and logs them, so callers get false or empty
 * collections instead. The exception is create, which throws SAXException from XML parsing. A
 * typical flow is createTb once, then create to parse XML, then add to insert the rows.
 */
package com.huawei.support.icscbb.hwics.common.icspid.dao;

import com.huawei.support.icscbb.hwics.common.icspid.constant.IcsPidConstants;
import com.huawei.support.icscbb.hwics.common.icspid.dto.IcsPidDo;
import com.huawei.support.icscbb.hwics.common.icspid.mapper.IcsPidMapper;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component
public class IcsPidDao implements IcsPidConstants{

    /**
     * The handler keeps no mapper of its own, so this injected field supplies the database access
     * for every call except create.
     */
    @Resource
    IcsPidMapper icsPidMapper;

    public void createTb() {
        IcsPidDaoHandler.getInstance().createTb(icsPidMapper);
    }
    
    /**
     * Only parses the stream into objects and writes nothing to the database; pass the result to
     * add to store it.
     */
    public List<IcsPidDo> create(final InputStream inputStream) throws SAXException {
        return IcsPidDaoHandler.getInstance().create(inputStream);
    }
    
    public boolean add(List<IcsPidDo> icsPidList) {
        return IcsPidDaoHandler.getInstance().add(icsPidMapper, icsPidList);
    }
    
    public boolean del(String docId) {
        return IcsPidDaoHandler.getInstance().del(icsPidMapper,docId);
    }

    public List<IcsPidDo> get(String docId) {
        return IcsPidDaoHandler.getInstance().get(icsPidMapper,docId);
    }
    
    public List<IcsPidDo> getbyMetaName(String docId, String metaName) {
        return IcsPidDaoHandler.getInstance().getbyMetaName(icsPidMapper,docId, metaName);
    }

    public List<IcsPidDo> getbyMetaValue(String docId, String metaValue) {
        return IcsPidDaoHandler.getInstance().getbyMetaValue(icsPidMapper,docId, metaValue);
    }
    
    /**
     * start and len go to the mapper unchanged as the paging window for the given document.
     */
    public List<IcsPidDo> getAll(String docId, int start, int len) {
        return IcsPidDaoHandler.getInstance().getAll(icsPidMapper,docId, start, len);
    }
    
    public Set<String> getAllDocId() {
        return IcsPidDaoHandler.getInstance().getAllDocId(icsPidMapper);
    }
}
