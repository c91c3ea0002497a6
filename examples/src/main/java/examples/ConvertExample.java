package examples;

import com.huawei.support.icscbb.convert.constant.ProgressConstants;
import com.huawei.support.icscbb.convert.converter.HtmlConverter;
import com.huawei.support.icscbb.convert.dto.HtmlConvertDto;
import com.huawei.support.icscbb.convert.dto.HtmlDocumentDto;
import com.huawei.support.icscbb.convert.util.ProgressPropertyUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jsoup.Jsoup;

/**
 * 005_convert: turns the HTML topics of the zip named first on the command line into one document, the output file
 * named second (its suffix doc, docx, pdf or html picks the format); an optional third argument names a folder of
 * .ttf fonts for PDF. The topics go under a chapter named after the zip, titled by their HTML title. Prints the
 * progress file at the end.
 */
public final class ConvertExample {
    private ConvertExample() {
    }

    public static void main(String[] args) throws Exception {
        File zip = new File(args[0]).getAbsoluteFile();
        File output = new File(args[1]).getAbsoluteFile();
        output.getParentFile().mkdirs();
        List<HtmlDocumentDto> topics = new ArrayList<>();
        topics.add(new HtmlDocumentDto(null, "1", zip.getName().replaceAll("\\.zip$", ""), ""));
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                if (entry.getName().matches(".*\\.html?")) {
                    String title = Jsoup.parse(zipFile.getInputStream(entry), null, "").title();
                    topics.add(new HtmlDocumentDto(null, "1." + topics.size(), title, entry.getName()));
                }
            }
        }
        String temp = Files.createTempDirectory("convert-example").toString();
        String progressFile = temp + ProgressConstants.CONVERT_PROGRESS_FILE_NAME;
        ProgressPropertyUtils.initConvertProgressProperty(progressFile, String.valueOf(topics.size()));

        HtmlConverter.htmlConvert(new HtmlConvertDto().setDocumentDtoList(topics).setZipFilePath(zip.getPath())
                .setSaveFileName(output.getPath()).setTempDirectory(temp).setLang("en").setTaskType("pid")
                .setFileName("Sample Manual").setProductName("Sample Product").setProductVersion("V1.0")
                .setIssueDate(LocalDate.now().toString()).setFontName("Arial")
                .setFontsDirectory(args.length > 2 ? args[2] : null));

        System.out.println("Progress file " + progressFile + ":");
        Files.readAllLines(new File(progressFile).toPath()).forEach(System.out::println);
        System.out.println("Output: " + output + " (" + output.length() + " bytes)");
    }
}
