/*
 * Lombok data holder with no-arg and all-args constructors, bundling an archive path, its
 * commons-compress ZipFile, a topic URL, an image folder and CSS content.
 */
package com.huawei.support.icscbb.convert.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.compress.archivers.zip.ZipFile;

@AllArgsConstructor
@Data
@NoArgsConstructor
public class HtmlCreateDto
{
    private String zipFilePath;

    private ZipFile zipFile;

    private String topicUrl;

    private String imageFolder;

    private String cssContent;
}
