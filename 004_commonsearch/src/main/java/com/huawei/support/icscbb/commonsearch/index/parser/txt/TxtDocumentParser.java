/*
 * Turns one text entry of an archive into two stored Lucene text fields for indexing: the decoded
 * body as t_content and a title as t_title. The entry is opened through DocumentParserUtils and
 * its charset is detected with ICU. The decoded string then passes through
 * IndexUtils.replaceSpecialCharacter before it becomes a field.
 */
package com.huawei.support.icscbb.commonsearch.index.parser.txt;

import com.huawei.support.icscbb.commonsearch.index.parser.DocumentParser;
import com.huawei.support.icscbb.commonsearch.index.parser.util.DocumentParserUtils;
import com.huawei.support.icscbb.commonsearch.lucene.index.util.IndexUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;
import com.ibm.icu.text.CharsetMatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

/**
 * Parser specifically for Document txt
 */
public class TxtDocumentParser implements DocumentParser {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(TxtDocumentParser.class);

    @Override
    public List<Field> extract(String topicUrl, String path, String title) {
        List<Field> textFields = new ArrayList<>();
        // Here path names the archive and topicUrl names the entry inside it; try-with-resources
        // closes the stream once the body has been read.
        try (InputStream inputStream = DocumentParserUtils.getTopicInputStream(path, topicUrl)) {
            CharsetMatch charset = IcsFileUtils.getCharsetMatch(inputStream);
            String txtContents = IndexUtils.replaceSpecialCharacter(charset.getString());
            textFields.add(
                IndexUtils.getField(
                    "t_content",
                    txtContents,
                    Field.Store.YES,
                    TextField.class.getSimpleName()
                )
            );
            // A null, empty or whitespace-only title falls back to the name that
            // IndexUtils.getFileNameNotSuffix derives from topicUrl.
            String txtTitle = StringUtils.defaultIfBlank(title, IndexUtils.getFileNameNotSuffix(topicUrl));
            textFields.add(
                IndexUtils.getField(
                    "t_title",
                    txtTitle,
                    Field.Store.YES,
                    TextField.class.getSimpleName()
                )
            );
        } catch (IOException e) {
            // An IOException is logged rather than thrown, so the caller gets whatever fields were
            // added before it, possibly none.
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "[index]Error occurred while parsing txt.", e);
        }
        return textFields;
    }

}
