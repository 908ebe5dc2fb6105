package elvedor;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/* The fields of one Elvedor API request, and its signed parameter string */
public class ElvedorAPI {

    public String remoteHost;
    public String aid;
    public String shared_secret_key;
    public String diagnostic;
    public String encrypt;
    public String fcmd;
    public String fid;
    public String utp;
    public String uem;
    public String upw;
    public String ufn;
    public String uln;
    public String ctl;
    public String tem;
    public String ptl;
    public String cpw;
    public String ptype;
    public String assign;
    public String pfn;
    public String pln;
    public String dtstart;
    public String dtdue;
    public String oid;
    public String uid;
    public String dis;
    public String internet_check;
    public String s_view_report;
    public String report_gen_speed;
    public String exclude_biblio;
    public String exclude_quoted;
    public String exclude_type;
    public String late_accept_flag;
    public String submit_papers_to;
    public String s_paper_check;
    public String journal_check;
    public String ainst;

    /**
     * Every field that holds a value, as name=value pairs in name order joined with '&',
     * followed by md5=, the MD5 of those values and then the shared key. The address and the
     * shared key themselves are not sent.
     */
    public String getParams() throws Exception {
        Field[] fields = ElvedorAPI.class.getFields();
        Arrays.sort(fields, Comparator.comparing(Field::getName));

        StringBuilder params = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Field field : fields) {
            String value = (String) field.get(this);
            if (value == null || field.getName().equals("remoteHost") || field.getName().equals("shared_secret_key")) {
                continue;
            }
            params.append(field.getName()).append('=').append(value).append('&');
            values.append(value);
        }
        values.append(shared_secret_key == null ? "" : shared_secret_key);

        byte[] digest = MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest) {
            md5.append(String.format("%02x", b));
        }
        return params.append("md5=").append(md5).toString();
    }
}
