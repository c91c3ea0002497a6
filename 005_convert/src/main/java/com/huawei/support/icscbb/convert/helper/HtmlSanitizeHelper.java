/*
 * Cleans an HTML topic read from a stream and returns it as a string, extracting its images from a
 * zip archive along the way. sanitizeHtml parses the stream with jsoup and hands the document to
 * processHtml, which runs a fixed sequence of removals and rewrites through DocumentUtils. For
 * each img with a src, doWithImgNode finds the matching zip entry. handleImgInputStream then
 * writes the picture under the image folder with a random UUID name, converting PNG to JPG, points
 * src at the new file and sets width and height so the image fits within 523 by 770. Read failures
 * are logged and yield an empty string or leave the image as it was.
 */
package com.huawei.support.icscbb.convert.helper;

import com.huawei.support.icscbb.convert.dto.HtmlCreateDto;
import com.huawei.support.icscbb.convert.util.DocumentUtils;
import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * HTML Sanitizer
 */
public class HtmlSanitizeHelper {
    private static final CommonLogger LOGGER = CommonLoggerFactory.getLogger(HtmlSanitizeHelper.class);

    private static final String ATTRIBUTE_WIDTH = "width";

    private static final String ATTRIBUTE_HEIGHT = "height";

    private static final String HTML_LENGHT_UNIT_PX = "px";

    /**
     * Largest width and height an image may keep, compared against the decoded image's pixel size;
     * larger images are shrunk step by step until both fit.
     */
    private static final int IMAGE_WIDTH_MAX = 523;

    private static final BigDecimal IMAGE_WIDTH_MAX_BIGDECIMAL = new BigDecimal("523");

    private static final int IMAGE_HEIGHT_MAX = 770;

    private static final BigDecimal IMAGE_HEIGHT_MAX_BIGDECIMAL = new BigDecimal("770");

    /**
     * Each shrink step multiplies both sides by 8/10, a 20% reduction, and applies the same ratio
     * to width and height so the aspect ratio is roughly kept.
     */
    private static final BigDecimal IMAGE_OVERSIZE_RATE_TOP = new BigDecimal(8);

    private static final BigDecimal IMAGE_OVERSIZE_RATE_BOTTOM = new BigDecimal(10);

    private static final int DIVIDE_SCALE = 5;


    private HtmlSanitizeHelper() {
    }

    /**
     * Parse input stream to an jsoup document and sanitize the HTML file.
     *
     * @param inputStream input stream of HTML file
     * @param htmlDto HTML dto
     * @return sanitized string of the HTML file
     * @throws IOException If an IOException occurs
     */
    public static String sanitizeHtml(InputStream inputStream, HtmlCreateDto htmlDto) throws IOException {
        // A null stream and a parse failure both give an empty string rather than an exception.
        if (inputStream == null) {
            return StringUtils.EMPTY;
        }

        Document document;

        try {
            // A null charset lets jsoup detect the encoding from a BOM or meta tag, falling back
            // to UTF-8; the empty base URI leaves src values as written so they can be resolved
            // against the topic URL later.
            document = Jsoup.parse(inputStream, null, "");
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Failed to jsoup parse by inputStream.", e);
            return StringUtils.EMPTY;
        }
        return processHtml(document, htmlDto);
    }

    /**
     * Call different method to process HTML document.
     *
     * @param document Document Object
     * @param htmlDto  HTML Dto
     * @return Sanitized string of the HTML document
     */
    private static String processHtml(Document document, HtmlCreateDto htmlDto) {
        if (document == null) {
            return StringUtils.EMPTY;
        }

        //Preprocess
        DocumentUtils.removeElementByTag(document, "h1");
        DocumentUtils.removeDoctypeNode(document);
        DocumentUtils.normalizeHtml(document);
        DocumentUtils.removeElementByTag(document, "div.footerNavBar.clearfix");
        DocumentUtils.dealWithA(document);
        DocumentUtils.dealWithSpanWithImg(document);

        //Convert image
        clearExtraClass(document);
        // Images are handled after clearExtraClass, so pictures inside removed blocks are never
        // extracted; htmlDto must carry a zip file as soon as the document has one img with a src.
        doWithImgNode(document, htmlDto.getZipFile(), htmlDto.getTopicUrl(), htmlDto.getImageFolder());
        DocumentUtils.copyOutCssToHtml(document, htmlDto.getCssContent());
        DocumentUtils.removeElementByTag(document, "link[href]");
        DocumentUtils.removeScriptTag(document);
        DocumentUtils.replaceHeadingTags(document);
        return document.toString();
    }

    private static void clearExtraClass(Document document) {
        DocumentUtils.removeElementByClass(document, "hrcopyright");
        DocumentUtils.removeElementByClass(document, "colHidden");
        DocumentUtils.removeElementByClass(document, "topNavBar");
        DocumentUtils.removeElementByClass(document, "hwcopyright");
        DocumentUtils.removeElementByClass(document, "familylinks");
        DocumentUtils.removeElementByClass(document, "parentlink");
        DocumentUtils.removeElementByClass(document, "relref");
        DocumentUtils.removeElementByClass(document, "reltasks");
        DocumentUtils.removeElementByClass(document, "relconcepts");
    }

    /**
     * Handle img node and copy pictures out of zip
     *
     * @param document  Document Object
     * @param zipFile   Zip File Object
     * @param topicUrl  Topic URL of the HTML file
     * @param imageFolder  Image folder of the HTML file
     */
    private static void doWithImgNode(Document document, ZipFile zipFile, String topicUrl, String imageFolder) {
        // Each src is resolved relative to the topic URL to get the zip entry name; an exact match
        // is tried first and a lower-cased name second, and images matching neither are left
        // unchanged.
        Elements imgElements = document.select("img[src]");
        String imgSrc;
        for (Element element : imgElements) {
            imgSrc = DocumentUtils.getRelativeUrl(topicUrl, element.attr("src"));
            ZipArchiveEntry zipArchiveEntry = zipFile.getEntry(imgSrc);

            if (zipArchiveEntry != null) {
                handleImgInputStream(element, zipFile, zipArchiveEntry, imgSrc, imageFolder);
                continue;
            }
            zipArchiveEntry = zipFile.getEntry(imgSrc.toLowerCase(Locale.ROOT));
            if (zipArchiveEntry == null) {
                continue;
            }

            handleImgInputStream(element, zipFile, zipArchiveEntry, imgSrc, imageFolder);
        }
    }

    /**
     * Copies one image entry to the image folder and rewrites the element; every early return
     * before the file is written leaves src as it was, while after a successful write src is
     * changed before the size is read.
     */
    private static void handleImgInputStream(Element element, ZipFile zipFile, ZipArchiveEntry zipArchiveEntry,
                                             String imgSrc, String imageFolder) {
        try (InputStream imgInputStream = zipFile.getInputStream(zipArchiveEntry)) {
            if (imgInputStream == null) {
                return;
            }

            // The suffix runs from the last dot; if it contains a path separator the dot belonged
            // to a directory name, as in images.v2/pic giving .v2/pic, and the image is rejected.
            int index = imgSrc.lastIndexOf(".");
            if (index < 0) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Image file suffix is invalid.");
                return;
            }
            String suffix = imgSrc.substring(index);
            if (StringUtils.containsAny(suffix, '/', '\\')) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Image file suffix is invalid.");
                return;
            }

            // A random UUID name means two images with the same file name never share a target
            // path.
            String newImgPrefix = imageFolder + File.separator + UUID.randomUUID();
            // Only the exact lower-case .png suffix is converted, so .PNG is copied as is;
            // pngToJpg logs rather than throws, so the file's existence is the only sign that
            // conversion succeeded.
            if (StringUtils.equals(suffix, ".png")) {
                newImgPrefix = newImgPrefix + ".jpg";
                pngToJpg(imgInputStream, newImgPrefix);
                if (!FileUtils.getFile(newImgPrefix).exists()) {
                    return;
                }
            } else {
                newImgPrefix = newImgPrefix + suffix;
                FileUtils.copyInputStreamToFile(imgInputStream, FileUtils.getFile(newImgPrefix));
            }

            //change image path in html dom tree
            element.attr("src", newImgPrefix);

            // ImageIO returns null for formats it cannot decode, such as SVG; src is already
            // updated then, but no size attributes are set.
            BufferedImage bufferedImage = ImageIO.read(FileUtils.getFile(newImgPrefix));
            if (bufferedImage == null) {
                return;
            }

            // Worked example: 1000x500 becomes 800x400, then 640x320, then 512x256, and stops
            // because 512 ≤ 523 and 256 ≤ 770. Each step rounds up at five decimals but intValue
            // then truncates, so 601 gives 480.
            int w = bufferedImage.getWidth();
            int h = bufferedImage.getHeight();
            //resize if image weight or height more than limited.
            while (w > IMAGE_WIDTH_MAX || h > IMAGE_HEIGHT_MAX) {
                w = new BigDecimal(w).multiply(IMAGE_OVERSIZE_RATE_TOP)
                        .divide(IMAGE_OVERSIZE_RATE_BOTTOM, DIVIDE_SCALE, RoundingMode.UP).intValue();
                h = new BigDecimal(h).multiply(IMAGE_OVERSIZE_RATE_TOP)
                        .divide(IMAGE_OVERSIZE_RATE_BOTTOM, DIVIDE_SCALE, RoundingMode.UP).intValue();
            }
            // The attributes written by the page author are read after resizing so
            // setImageHeightAndWidth can decide whether to keep them.
            String widthAttr = element.attr(ATTRIBUTE_WIDTH);
            String heightAttr = element.attr(ATTRIBUTE_HEIGHT);
            CodeCCUtils.INSTANCE.infoLog(LOGGER,
                "widthAttr is {0}, heightAttr is {1}.", widthAttr, heightAttr);
            setImageHeightAndWidth(element, heightAttr, h, widthAttr, w);
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(
                    LOGGER, "IOException occurred while getting image inputStream from zipFile.", e);
        }
    }

    /**
     * Read png input stream and convert it to jpg picture.
     *
     * @param pngInputStream png File Object
     * @param jpgImgSrc  src of jpg
     */
    private static void pngToJpg(InputStream pngInputStream, String jpgImgSrc) {
        // Drawing onto a TYPE_INT_RGB canvas with a white background flattens any transparency to
        // white, since JPEG has no alpha channel. A null read or an IOException writes no file,
        // which the caller detects by checking that the file exists.
        try {
            BufferedImage pngBufferedImage = ImageIO.read(pngInputStream);
            if (pngBufferedImage == null) {
                CodeCCUtils.INSTANCE.errorLog(LOGGER, "Png image read failed.");
                return;
            }
            BufferedImage jpgBufferedImage = new BufferedImage(pngBufferedImage.getWidth(),
                    pngBufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            jpgBufferedImage.createGraphics()
                    .drawImage(pngBufferedImage, 0, 0, Color.WHITE, null);
            ImageIO.write(jpgBufferedImage, "jpg", FileUtils.getFile(jpgImgSrc));
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOGGER, "Read Png image stream failed.", e);
        }
    }

    /**
     * set image height and width if user set it illegaly in original html.
     *
     * @param element img element
     * @param heightAttr height set by user in html
     * @param h actual height parsed from image
     * @param widthAttr width set by user in html
     * @param w actual width parsed from image
     */
    private static void setImageHeightAndWidth(Element element, String heightAttr, int h,
        String widthAttr, int w) {
        // With neither attribute set, the computed size is written with a px suffix, for example
        // width 512px.
        if (StringUtils.isBlank(heightAttr) && StringUtils.isBlank(widthAttr)) {
            element.attr(ATTRIBUTE_WIDTH, w + HTML_LENGHT_UNIT_PX);
            element.attr(ATTRIBUTE_HEIGHT, h + HTML_LENGHT_UNIT_PX);
            return;
        }

        // A blank attribute counts as 0, so it never triggers an override on its own.
        BigDecimal heightAttrValue;
        if (StringUtils.isBlank(heightAttr)) {
            heightAttrValue = new BigDecimal("0");
        } else {
            heightAttrValue = getBigDecimalFromString(heightAttr);
        }

        BigDecimal widthAttrValue;
        if (StringUtils.isBlank(widthAttr)) {
            widthAttrValue = new BigDecimal("0");
        } else {
            widthAttrValue = getBigDecimalFromString(widthAttr);

        }

        // Both attributes are replaced by the computed size only when a declared value exceeds its
        // limit; values within limits, such as width 400 with no height, are kept as written.
        if (IMAGE_HEIGHT_MAX_BIGDECIMAL.compareTo(heightAttrValue) < 0
                || IMAGE_WIDTH_MAX_BIGDECIMAL.compareTo(widthAttrValue) < 0) {
            element.attr(ATTRIBUTE_WIDTH, w + HTML_LENGHT_UNIT_PX);
            element.attr(ATTRIBUTE_HEIGHT, h + HTML_LENGHT_UNIT_PX);
        }
    }

    /**
     * Any text BigDecimal cannot parse becomes 1000, which exceeds both limits, so a value like
     * 300px or 50% always makes setImageHeightAndWidth replace the attributes.
     */
    private static BigDecimal getBigDecimalFromString(String numStr) {
        BigDecimal bigDecimal;
        try {
            bigDecimal = new BigDecimal(numStr);
        } catch (NumberFormatException numberFormatException) {
            bigDecimal = new BigDecimal("1000");
        }
        return bigDecimal;
    }


}
