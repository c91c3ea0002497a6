/*
 * Keeps a Guava Bloom filter of topic keys so that topics already stored in an existing Lucene
 * index can be recognized while new XML is parsed. init reads every document of a library's old
 * index and puts each document's key into the filter. contains later builds a key from a SAX
 * element's attributes and asks the filter. Subclasses supply both key builders and the search
 * field, and the two builders must produce identical strings for the same topic or nothing will
 * ever match.
 */
package com.huawei.support.icscbb.commonsearch.index.bloom;

import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnels;
import com.huawei.support.icscbb.commonsearch.index.entity.HwIcsQueryDto;
import com.huawei.support.icscbb.commonsearch.index.entity.LibBaseDo;
import com.huawei.support.icscbb.commonsearch.index.query.HwIcsMetaQuery;
import com.huawei.support.icscbb.commonsearch.lucene.search.dto.SearchField;
import com.huawei.support.icscbb.commonsearch.lucene.search.exception.SearchException;
import com.huawei.support.icscbb.commonsearch.lucene.search.service.SearchManagerBase;
import com.huawei.support.icscbb.commonsearch.lucene.search.util.SearchUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.xml.sax.Attributes;

public abstract class BloomFilterHandler {

    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(BloomFilterHandler.class);

    /**
     * Capacity hint for the filter: Guava keeps the false positive rate near BLOOM_FILTER_FPP only
     * up to about this many puts, and the rate rises beyond that.
     */
    protected static final int BLOOM_FILTER_EXPECTED_INSERTIONS = 300000;

    protected static final double BLOOM_FILTER_FPP = 1e-5;

    protected static final float ICSINDEX_BOOST = 1.0f;

    /**
     * Written by init and read by contains. A key that was put always reports true, and a rare
     * false positive makes a new topic look already indexed.
     */
    private final BloomFilter<String> topicIdBloomFilter = BloomFilter
            .create(Funnels.stringFunnel(StandardCharsets.UTF_8), BLOOM_FILTER_EXPECTED_INSERTIONS, BLOOM_FILTER_FPP);

    public boolean contains(Attributes attributes) {
        return topicIdBloomFilter.mightContain(getKey(attributes));
    }

    public void init(LibBaseDo libBaseDo) {
        String indexDir = libBaseDo.getIndexDir();
        // A missing index directory means there is no old index, so the filter stays empty and
        // every topic counts as new.
        if (!FileUtils.getFile(indexDir).exists()) {
            return;
        }
        SearchManagerBase searchManagerBase = new SearchManagerBase();
        try {
            // Loads the library's documents using the library id, index language and
            // getSearchField, across the directories SearchUtils.getIndexDirs returns for indexDir
            // and the available processor count.
            List<Document> documents = searchManagerBase.searchDocuments(
                    new HwIcsQueryDto(libBaseDo.getLibId(), libBaseDo.getIndexLang(), getSearchField()),
                    new HwIcsMetaQuery(), SearchUtils.getIndexDirs(indexDir, Runtime.getRuntime().availableProcessors()));
            if (CollectionUtils.isEmpty(documents)) {
                return;
            }
            documents.forEach(document -> topicIdBloomFilter.put(getKey(document)));
            CodeCCUtils.INSTANCE.infoLog(LOGGER, "[index]There are {0} documents are already indexed in old index.",
                    new Object[]{documents.size()});
        } catch (SearchException | IOException e) {
            // The failure comes from the search, before any put, so the filter stays empty and
            // indexing goes on as if no old index existed.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]There may be no old index.", e);
        }
    }

    /**
     * Must build, from a stored index document, the same string that getKey(Attributes) builds for
     * the matching XML element.
     */
    protected abstract String getKey(Document document);

    protected abstract String getKey(Attributes attributes);

    /**
     * Field passed with the library id and language to the query that loads the old documents.
     */
    protected abstract SearchField getSearchField();
}
