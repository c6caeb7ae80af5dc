/*
 * Classifies files by their extension into the upper-case format codes held in the public
 * constants, such as JPEG or SEGY. A static initializer fills a map from lower-case extension to
 * code, then inverts it into a map from each code to the set of its extensions. Both maps are
 * built once at class load, and this class only reads them afterwards. getMimeType is the lookup
 * that the other predicates build on, falling back to the UNREGISTERED_FORMAT code, while
 * getExtensionByMimeType answers the reverse question from the inverted map. Only the file name is
 * examined, never its contents.
 */
package com.ralrono.util;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class FormatMimeUtil {
    public static final String IMAGE_BITMAP = "BITMAP";
    public static final String IMAGE_DDS = "DDS";
    public static final String IMAGE_GIF = "GIF";
    public static final String IMAGE_JPEG = "JPEG";
    public static final String IMAGE_PNG = "PNG";
    public static final String IMAGE_PSD = "PSD";
    public static final String IMAGE_PSPIMAGE = "PSP";
    public static final String IMAGE_TGA = "TGA";
    public static final String IMAGE_TIFF = "TIFF";
    public static final String IMAGE_CDR = "CDR";
    public static final String IMAGE_YUV = "YUV";
    public static final String IMAGE_AI = "AI";
    public static final String IMAGE_EPS = "EPS";
    public static final String IMAGE_SVG = "SVG";
    public static final String IMAGE_CGM = "CGM";
    public static final String IMAGE_CR2 = "CR2";
    public static final String TEXT_PDF = "PDF";
    public static final String TEXT_XSP = "XSP";
    public static final String TEXT_DJVU = "DJVU";
    public static final String TEXT_HTML = "HTML";
    public static final String TEXT_PLAIN_TEXT = "TXT";
    public static final String TEXT_LOG = "LOG";
    public static final String STRUCTURED_DBF = "DBF";
    public static final String STRUCTURED_XLS = "XLS";
    /**
     * No extension maps to this code: "xlsb" is registered under STRUCTURED_XLS, so
     * getExtensionByMimeType("XLSB") returns an empty set.
     */
    public static final String STRUCTURED_XLSB = "XLSB";
    public static final String STRUCTURED_PPT = "PPT";
    public static final String STRUCTURED_MDB = "MDB";
    public static final String STRUCTURED_MSWORD = "DOC";
    public static final String STRUCTURED_VISIO = "VISIO";
    public static final String THUMBNAIL = "THUMBNAIL";
    public static final String LAS = "LAS";
    public static final String SEGY = "SEGY";
    public static final String SEGD = "SEGD";
    public static final String SGD = "SGD";
    public static final String ZGY = "ZGY";
    public static final String DV3 = "3DV";
    public static final String LIS = "LIS";
    public static final String DLIS = "DLIS";
    public static final String VELOCITY = "VELSSP";
    public static final String EBCDIC = "EBCDIC";
    public static final String NAVIGATION_P190 = "P190";
    public static final String NAVIGATION_P294 = "P294";
    public static final String NAVIGATION_P2 = "P2";
    public static final String NAVIGATION_UKOOA = "UKOOA";
    public static final String KSD = "KSD";
    public static final String FFA = "FFA";
    public static final String FFX = "FFX";
    public static final String PETREL = "PETREL";
    public static final String KINGDOM = "KINGDOM";
    /**
     * ECLIPSE_UNSMRY and ECLIPSE_PRT share the code ECLIPSE, so "prt" and "unsmry" land in one
     * extension set and getMimeType gives the same result for both.
     */
    public static final String ECLIPSE_UNSMRY = "ECLIPSE";
    public static final String ECLIPSE_PRT = "ECLIPSE";
    public static final String CAD_DWG = "DWG";
    public static final String CAD_DXF = "DXF";
    public static final String PROJECT = "PRJ";
    public static final String FIX_FILE = "FIX";
    public static final String QIX_FILE = "QIX";
    public static final String SBN_FILE = "SBN";
    public static final String SBX_FILE = "SBX";
    public static final String CPG_FILE = "CPG";
    public static final String SHX_FILE = "SHX";
    public static final String OO_TEXT = "ODT";
    public static final String OO_SPREADSHEET = "ODS";
    public static final String OO_PRESENTATION = "ODP";
    public static final String MEDIA_AIF = "AIF";
    public static final String MEDIA_IFF = "IFF";
    public static final String MEDIA_M3U = "M3U";
    public static final String MEDIA_M4A = "M4A";
    public static final String MEDIA_MIDI = "MID";
    public static final String MEDIA_MP3 = "MP3";
    public static final String MEDIA_MPA = "MPA";
    public static final String MEDIA_WAV = "WAV";
    public static final String MEDIA_WMA = "WMA";
    public static final String MEDIA_3G2 = "3G2";
    public static final String MEDIA_3GP = "3GP";
    public static final String MEDIA_ASF = "ASF";
    public static final String MEDIA_AVI = "AVI";
    public static final String MEDIA_FLV = "FLV";
    public static final String MEDIA_M4V = "M4V";
    public static final String MEDIA_MOV = "MOV";
    public static final String MEDIA_MP4 = "MP4";
    public static final String MEDIA_MPG = "MPEG";
    public static final String MEDIA_RM = "RM";
    public static final String MEDIA_SWF = "SWF";
    /**
     * The code for "vob" is DVD, not VOB, so callers comparing getMimeType results must use this
     * constant rather than the extension text.
     */
    public static final String MEDIA_VOB = "DVD";
    public static final String MEDIA_WMV = "WMV";
    public static final String ARCHIVE_7Z = "7Z";
    public static final String ARCHIVE_CBR = "CBR";
    public static final String ARCHIVE_DEB = "DEB";
    public static final String ARCHIVE_GZ = "GZ";
    public static final String ARCHIVE_PKG = "PKG";
    public static final String ARCHIVE_RAR = "RAR";
    public static final String ARCHIVE_RPM = "RPM";
    public static final String ARCHIVE_SITX = "SITX";
    public static final String ARCHIVE_TAR_GZ = "TAR.GZ";
    public static final String ARCHIVE_ZIP = "ZIP";
    public static final String ARCHIVE_ZIPX = "ZIPX";
    public static final String ARCHIVE_TGZ = "TGZ";
    public static final String ARCHIVE_TAR = "TAR";
    public static final String EMAIL_EML = "EML";
    public static final String EMAIL_EMAIL = "EMAIL";
    public static final String EMAIL_EMLX = "EMLX";
    public static final String EMAIL_MBX = "MBX";
    public static final String EMAIL_MSG = "MSG";
    public static final String TEXT_ASCII = "ASCII";
    public static final String TEXT_CSV = "CSV";
    public static final String TEXT_DEX = "DEX";
    public static final String LTI = "LTI";
    public static final String ARCGIS_GRD = "GRD";
    public static final String ARCGIS_GI = "GI";
    public static final String ARCGIS_MXD = "MXD";
    public static final String BINARY_SHAPEFILE = "SHP";
    public static final String BINARY_DAT = "DAT";
    public static final String TEXT_XML = "XML";
    public static final String DIRECTORY = "DIRECTORY";
    /**
     * Returned by getMimeType for null names, names without an extension and extensions missing
     * from MIME_TYPES.
     */
    private static final String UNREGISTERED_FORMAT = "UNREGISTERED_FORMAT";
    static String BINARY_UNKNOWN_TYPE = "BINARY_UNKNOWN_FORMAT";
    static String READABLE_UNKNOWN_TYPE = "READABLE_UNKNOWN_FORMAT";
    /**
     * Keys are lower-case extensions without the dot and values are the codes above; several keys
     * may share a code, as "jpg", "jpe" and "jpeg" all give JPEG. Keys must be lower case, because
     * getMimeType lower-cases the extension before the lookup.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    /**
     * Inverse of MIME_TYPES, filled by the loop at the end of the static block, so that loop must
     * stay after every put; codes that no extension maps to, such as SVG or PSD, get no entry
     * here.
     */
    private static final Map<String, Set<String>> MIME_TO_EXTENSIONS = new HashMap<>();

    static {
        // archives
        MIME_TYPES.put("7z", ARCHIVE_7Z);
        MIME_TYPES.put("cbr", ARCHIVE_CBR);
        MIME_TYPES.put("deb", ARCHIVE_DEB);
        MIME_TYPES.put("gz", ARCHIVE_GZ);
        MIME_TYPES.put("pkg", ARCHIVE_PKG);
        MIME_TYPES.put("rar", ARCHIVE_RAR);
        MIME_TYPES.put("rpm", ARCHIVE_RPM);
        MIME_TYPES.put("sitx", ARCHIVE_SITX);
        // FilenameUtils.getExtension returns only the text after the last dot, so getMimeType
        // turns "data.tar.gz" into "gz" and yields GZ; this two-part key shows up only through the
        // inverted map, where TAR.GZ lists it.
        MIME_TYPES.put("tar.gz", ARCHIVE_TAR_GZ);
        MIME_TYPES.put("zip", ARCHIVE_ZIP);
        MIME_TYPES.put("zipx", ARCHIVE_ZIPX);
        MIME_TYPES.put("tgz", ARCHIVE_TGZ);
        MIME_TYPES.put("tar", ARCHIVE_TAR);

        //binaries
        MIME_TYPES.put("shp", BINARY_SHAPEFILE);
        MIME_TYPES.put("dat", BINARY_DAT);

        //text
        MIME_TYPES.put("htm", TEXT_HTML);
        MIME_TYPES.put("html", TEXT_HTML);
        MIME_TYPES.put("pdf", TEXT_PDF);
        MIME_TYPES.put("xsp", TEXT_XSP);
        MIME_TYPES.put("txt", TEXT_PLAIN_TEXT);
        MIME_TYPES.put("csv", TEXT_CSV);
        MIME_TYPES.put("asc", TEXT_ASCII);
        MIME_TYPES.put("asci", TEXT_ASCII);
        MIME_TYPES.put("ascii", TEXT_ASCII);
        MIME_TYPES.put("xml", TEXT_XML);
        MIME_TYPES.put("log", TEXT_LOG);
        MIME_TYPES.put("djvu", TEXT_DJVU);
        MIME_TYPES.put("dex", TEXT_DEX);

        //structured
        MIME_TYPES.put("dbf", STRUCTURED_DBF);
        MIME_TYPES.put("doc", STRUCTURED_MSWORD);
        MIME_TYPES.put("docx", STRUCTURED_MSWORD);
        MIME_TYPES.put("docm", STRUCTURED_MSWORD);
        MIME_TYPES.put("xls", STRUCTURED_XLS);
        MIME_TYPES.put("xlsx", STRUCTURED_XLS);
        MIME_TYPES.put("xlsm", STRUCTURED_XLS);
        MIME_TYPES.put("xlsb", STRUCTURED_XLS);
        MIME_TYPES.put("ppt", STRUCTURED_PPT);
        MIME_TYPES.put("pptx", STRUCTURED_PPT);
        MIME_TYPES.put("pptm", STRUCTURED_PPT);
        MIME_TYPES.put("ppsx", STRUCTURED_PPT);
        MIME_TYPES.put("mdb", STRUCTURED_MDB);
        MIME_TYPES.put("vsdx", STRUCTURED_VISIO);

        //GIS
        MIME_TYPES.put("mxd", ARCGIS_MXD);
        MIME_TYPES.put("gi", ARCGIS_GI);
        MIME_TYPES.put("grd", ARCGIS_GRD);


        //images
        MIME_TYPES.put("tif", IMAGE_TIFF);
        MIME_TYPES.put("tiff", IMAGE_TIFF);
        MIME_TYPES.put("png", IMAGE_PNG);
        MIME_TYPES.put("gif", IMAGE_GIF);
        MIME_TYPES.put("giff", IMAGE_GIF);
        MIME_TYPES.put("jpg", IMAGE_JPEG);
        MIME_TYPES.put("jpe", IMAGE_JPEG);
        MIME_TYPES.put("jpeg", IMAGE_JPEG);
        MIME_TYPES.put("bmp", IMAGE_BITMAP);
        MIME_TYPES.put("cdr", IMAGE_CDR);
        MIME_TYPES.put("eps", IMAGE_EPS);
        MIME_TYPES.put("cr2", IMAGE_CR2);
        MIME_TYPES.put("cgm", IMAGE_CGM);


        //media
        MIME_TYPES.put("aif", MEDIA_AIF);
        MIME_TYPES.put("iff", MEDIA_IFF);
        MIME_TYPES.put("m3u", MEDIA_M3U);
        MIME_TYPES.put("m4a", MEDIA_M4A);
        MIME_TYPES.put("mid", MEDIA_MIDI);
        MIME_TYPES.put("mp3", MEDIA_MP3);
        MIME_TYPES.put("mpa", MEDIA_MPA);
        MIME_TYPES.put("wav", MEDIA_WAV);
        MIME_TYPES.put("wma", MEDIA_WMA);
        MIME_TYPES.put("3g2", MEDIA_3G2);
        MIME_TYPES.put("3gp", MEDIA_3GP);
        MIME_TYPES.put("asf", MEDIA_ASF);
        MIME_TYPES.put("avi", MEDIA_AVI);
        MIME_TYPES.put("flv", MEDIA_FLV);
        MIME_TYPES.put("m4v", MEDIA_M4V);
        MIME_TYPES.put("mov", MEDIA_MOV);
        MIME_TYPES.put("mp4", MEDIA_MP4);
        MIME_TYPES.put("mpg", MEDIA_MPG);
        MIME_TYPES.put("rm", MEDIA_RM);
        MIME_TYPES.put("swf", MEDIA_SWF);
        MIME_TYPES.put("vob", MEDIA_VOB);
        MIME_TYPES.put("wmv", MEDIA_WMV);

        //geophysical
        MIME_TYPES.put("las", LAS);
        MIME_TYPES.put("sgy", SEGY);
        MIME_TYPES.put("segy", SEGY);
        MIME_TYPES.put("rawsgy", SEGY);
        MIME_TYPES.put("rawsegy", SEGY);
        MIME_TYPES.put("segd", SEGD);
        MIME_TYPES.put("sgd", SGD);
        MIME_TYPES.put("zgy", ZGY);
        MIME_TYPES.put("3dv", DV3);
        MIME_TYPES.put("lis", LIS);
        MIME_TYPES.put("dlis", DLIS);
        MIME_TYPES.put("velssp", VELOCITY);
        MIME_TYPES.put("ebcdic", EBCDIC);
        MIME_TYPES.put("p2", NAVIGATION_P2);
        MIME_TYPES.put("p190", NAVIGATION_P190);
        MIME_TYPES.put("p294", NAVIGATION_P294);
        MIME_TYPES.put("uko", NAVIGATION_UKOOA);
        MIME_TYPES.put("ukooa", NAVIGATION_UKOOA);
        MIME_TYPES.put("lti", LTI);
        MIME_TYPES.put("ksd", KSD);
        MIME_TYPES.put("ffa", FFA);
        MIME_TYPES.put("ffx", FFX);
        MIME_TYPES.put("pet", PETREL);
        MIME_TYPES.put("petr", PETREL);
        MIME_TYPES.put("tks", KINGDOM);
        MIME_TYPES.put("prt", ECLIPSE_PRT);
        MIME_TYPES.put("unsmry", ECLIPSE_UNSMRY);


        //other
        MIME_TYPES.put("db", THUMBNAIL);
        MIME_TYPES.put("dwg", CAD_DWG);
        MIME_TYPES.put("dxf", CAD_DXF);
        MIME_TYPES.put("odt", OO_TEXT);
        MIME_TYPES.put("ods", OO_SPREADSHEET);
        MIME_TYPES.put("odp", OO_PRESENTATION);
        MIME_TYPES.put("prj", PROJECT);
        MIME_TYPES.put("fix", FIX_FILE);
        MIME_TYPES.put("qix", QIX_FILE);
        MIME_TYPES.put("shx", SHX_FILE);
        MIME_TYPES.put("sbn", SBN_FILE);
        MIME_TYPES.put("sbx", SBX_FILE);
        MIME_TYPES.put("cpg", CPG_FILE);

        //Emails
        MIME_TYPES.put("email", EMAIL_EMAIL);
        MIME_TYPES.put("eml", EMAIL_EML);
        MIME_TYPES.put("emlx", EMAIL_EMLX);
        MIME_TYPES.put("mbx", EMAIL_MBX);
        MIME_TYPES.put("msg", EMAIL_MSG);

        // Groups extensions by code: getOrDefault hands back the stored set or a fresh one, and
        // the put is what stores a fresh set, which getOrDefault alone would not do. For example
        // "tif" and "tiff" both reach TIFF and leave {tif, tiff}; HashMap iteration order varies,
        // but the finished sets do not depend on it.
        for (Map.Entry<String, String> entry : MIME_TYPES.entrySet()) {
            Set<String> extensions = MIME_TO_EXTENSIONS.getOrDefault(entry.getValue(), Sets.newHashSet());
            extensions.add(entry.getKey());
            MIME_TO_EXTENSIONS.put(entry.getValue(), extensions);
        }
    }

    /**
     * For a known code this returns the set held in MIME_TO_EXTENSIONS itself, so a caller that
     * modifies it changes what later calls see; an unknown or null code gets a new empty set on
     * each call. The lookup is case-sensitive: "jpeg" finds nothing while "JPEG" gives {jpg, jpe,
     * jpeg}.
     */
    public static Set<String> getExtensionByMimeType(String mimeType) {
        return MIME_TO_EXTENSIONS.getOrDefault(mimeType, Sets.newHashSet());
    }

    /**
     * Takes the text after the last dot, lower-cases it and looks it up, so "Scan.TIFF" gives
     * "tiff" and then TIFF. A null name, a name with no extension such as "README", or an unknown
     * extension such as "xyz" all fall through to UNREGISTERED_FORMAT, so the result is never
     * null.
     */
    public static String getMimeType(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        if (StringUtils.isNotBlank(extension)) {
            String format = MIME_TYPES.get(extension.toLowerCase());
            // The map holds no blank values, so this test amounts to a missing-key check.
            if (!StringUtils.isBlank(format)) {
                return format;
            }
        }
        return getUnregisteredFormat();
    }


    public static String getUnregisteredFormat() {
        return UNREGISTERED_FORMAT;
    }

    /**
     * Return {@code true} if the file is a document in an office format (docx, pptx, xlsx)
     * Return {@code false} for all other types.
     *
     * @param fileName name of the file
     * @return {@code true} if the file is a document
     */
    public static boolean isOfficeDocument(String fileName) {
        // Because the check goes through the extension codes, legacy and macro-enabled variants
        // count as well: "doc", "docm", "xls", "xlsm", "xlsb", "ppt", "pptm" and "ppsx" also
        // return true.
        String mimeType = getMimeType(fileName);
        return mimeType.equals(FormatMimeUtil.STRUCTURED_MSWORD) || mimeType.equals(FormatMimeUtil.STRUCTURED_PPT) ||
                mimeType.equals(FormatMimeUtil.STRUCTURED_XLS);
    }

    public static boolean isKviewOpenable(String fileName) {
        // True for names whose extension gives TIFF, JPEG, PDF, LAS or SEGY, that is tif, tiff,
        // jpg, jpe, jpeg, pdf, las, sgy, segy, rawsgy and rawsegy; getMimeType never returns null,
        // so the equals calls cannot throw.
        String mimeType = getMimeType(fileName);
        return mimeType.equals(FormatMimeUtil.IMAGE_TIFF) || mimeType.equals(FormatMimeUtil.IMAGE_JPEG) || mimeType.equals(FormatMimeUtil.TEXT_PDF)
                || mimeType.equals(FormatMimeUtil.LAS) || mimeType.equals(FormatMimeUtil.SEGY);
    }

}
