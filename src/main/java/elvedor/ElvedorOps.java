package elvedor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/*Implements Elvedor Actions */

public class ElvedorOps {

    /**
     * All values are stored on the one ElvedorAPI object. Each operation below assigns only its
     * own fields, so any field set earlier on the same instance is still present when its
     * parameters are built.
     */
    public ElvedorOps(String aid, String shared_secret_key, String diagnostic, String encrypt, String fcmd, String uem, String upw, String ufn, String uln) {
        // host and elvedorApi already hold their values here, because Java runs field initialisers
        // before the constructor body regardless of where they are written.
        elvedorApi.remoteHost = host;
        elvedorApi.aid = aid;
        elvedorApi.shared_secret_key = shared_secret_key;
        elvedorApi.diagnostic = diagnostic;
        elvedorApi.encrypt = encrypt;
        elvedorApi.fcmd = fcmd;
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
    }

    private String host = System.getProperty("elvedor.host", "https://www.elvedor.com/api.asp");
    private ElvedorAPI elvedorApi = new ElvedorAPI(); // API object pointed at the remote host

    /**
     * Starts Session
     */
    public void loginSession(String fid, String utp, String fcmd) {
        //just set param required...
        elvedorApi.utp = utp;
        elvedorApi.fid = fid;
        elvedorApi.fcmd = fcmd;
        exec();
    }

    /**
     * Creating a lecturer in Elvedor
     */
    public void createLecturer(String fid, String utp) {
        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        exec();

    }

    /**
     * Creating a student in Elvedor
     *
     * @param fid
     * @param utp
     * @param uem
     * @param upw
     * @param ufn
     * @param uln
     */
    public void createStudent(String fid, String utp, String uem, String upw, String ufn, String uln) {
        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
        exec();
    }

    public void joinClass(String uem, String upw, String ufn, String uln, String fid, String className, String tem, String utp) {
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
        elvedorApi.fid = fid;
        elvedorApi.ctl = className;
        elvedorApi.tem = tem;
        elvedorApi.utp = utp;
        exec();
    }


    public void submitPaper(String uem, String upw, String ufn, String uln, String fid, String className, String tem, String utp, String ptl, String cpw, String ptype, String assignTitle, String filePath) {
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
        elvedorApi.fid = fid;
        elvedorApi.ctl = className;
        elvedorApi.tem = tem;
        elvedorApi.utp = utp;
        elvedorApi.ptl = ptl;
        elvedorApi.cpw = cpw;
        elvedorApi.ptype = ptype;
        elvedorApi.assign = assignTitle;

        //make request
        try {
            // The path is not checked here, and new File does not require the file to exist.
            exec(elvedorApi.getParams(), new File(filePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void lecturerSubmitPaper(String uem, String upw, String ufn, String uln, String fid, String className, String tem, String utp, String ptl, String cpw, String ptype, String assignTitle, String filePath, String pfirstname, String plastname) {
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
        elvedorApi.fid = fid;
        // pfn and pln are set only by this operation.
        elvedorApi.pfn = pfirstname;
        elvedorApi.pln = plastname;
        elvedorApi.ctl = className;
        elvedorApi.tem = tem;
        elvedorApi.utp = utp;
        elvedorApi.ptl = ptl;
        elvedorApi.cpw = cpw;
        elvedorApi.ptype = ptype;
        elvedorApi.assign = assignTitle;

        //make request
        try {
            exec(elvedorApi.getParams(), new File(filePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*creates class  */
    public void createClass(String fid, String utp, String cpw, String className, String startDate, String endDate) {
        //utp, cpw, ctl, dtstart, dtdue
        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        elvedorApi.cpw = cpw;
        elvedorApi.ctl = className;
        elvedorApi.dtstart = startDate;
        elvedorApi.dtdue = endDate;
        exec();

    }


    /**
     * Lists the submissions of an assignment.
     *
     * @param fid  function id
     * @param utp  user type
     * @param tem  value sent as tem
     * @param ctl  class title
     * @param assign assignment title
     */
    public void listSubmissions(String fid, String utp, String tem, String ctl, String assign) {

        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        elvedorApi.tem = tem;
        elvedorApi.ctl = ctl;
        elvedorApi.assign = assign;

        exec();
    }

    /**
     * Returns the report of a submission.
     *
     * @param oid  submission id
     * @param fid  function id
     * @param utp  user type
     * @param uid  user id
     */
    public void returnReport(String oid, String fid, String utp, String uid) {
        elvedorApi.oid = oid;
        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        elvedorApi.uid = uid;

        exec();
    }

    /**
     * download file
     */
    public void downloadSubmission(String oid, String fid, String utp, String tem, String assign, String ctl) {

        elvedorApi.oid = oid;
        elvedorApi.fid = fid;
        elvedorApi.utp = utp;
        elvedorApi.tem = tem;

        elvedorApi.ctl = ctl;
        elvedorApi.assign = assign;

        exec();
    }

    public void checkForSubmission(String uem, String upw, String ufn, String uln, String fid, String utp, String tem, String ctl, String assign) {
        elvedorApi.uem = uem;
        elvedorApi.upw = upw;
        elvedorApi.ufn = ufn;
        elvedorApi.uln = uln;
        elvedorApi.fid = fid;

        elvedorApi.ctl = ctl;
        elvedorApi.tem = tem;
        elvedorApi.utp = utp;
        elvedorApi.assign = assign;

        exec();
    }

    /**
     * Create an assignment in Elvedor
     *
     * @param classTitle       title of class
     * @param fid              function id
     * @param dis              value sent as dis
     * @param tem              value sent as tem
     * @param assign           assignment title
     * @param cpw              class password
     * @param utp              user type
     * @param dtstart          start date
     * @param dtdue            end date
     * @param s_view_report    student access to the report
     * @param internet_check   value sent as internet_check
     * @param report_gen_speed how the report is to be generated
     * @param exclude_biblio   exclude bibliography content
     * @param exclude_quoted   exclude quoted content
     * @param exclude_type     type of exclusion
     * @param late_accept_flag accept late submissions
     * @param submit_papers_to where papers are stored
     * @param s_paper_check    check papers against the student paper repository
     * @param journal_check    check papers against the published paper repository
     * @param ainst            value sent as ainst
     */
    public void createAssignment(String classTitle, String fid, String dis, String tem, String assign, String cpw, String utp, String dtstart, String dtdue, String s_view_report, String internet_check,
                                 String report_gen_speed,String exclude_biblio, String exclude_quoted, String exclude_type, String late_accept_flag, String submit_papers_to, String s_paper_check, String journal_check, String ainst) {

        elvedorApi.ctl = classTitle;
        elvedorApi.fid = fid;
        elvedorApi.dis = dis;
        elvedorApi.tem = tem;
        elvedorApi.internet_check = internet_check;
        elvedorApi.assign = assign;
        elvedorApi.cpw = cpw;
        elvedorApi.utp = utp;
        elvedorApi.dtstart = dtstart;
        elvedorApi.dtdue = dtdue;

        elvedorApi.s_view_report = s_view_report;
        elvedorApi.report_gen_speed = report_gen_speed;
        elvedorApi.exclude_biblio = exclude_biblio;
        elvedorApi.exclude_quoted = exclude_quoted;
        elvedorApi.exclude_type = exclude_type;
        elvedorApi.late_accept_flag = late_accept_flag;
        elvedorApi.submit_papers_to = submit_papers_to;
        elvedorApi.s_paper_check = s_paper_check;
        elvedorApi.journal_check = journal_check;
        elvedorApi.ainst = ainst;
        exec();

    }

    /**
     * Delete a submission.
     *
     * @param fid        function id
     * @param oid        submission id
     * @param assignment assignment title
     * @param ctl        class title
     */
    public void deleteSubmission(String fid, String oid, String assignment, String ctl) {
        elvedorApi.fid = fid;
        elvedorApi.oid = oid;
        elvedorApi.assign = assignment;
        elvedorApi.ctl = ctl;
        exec();
    }

    public void editAssignment(String classTitle, String fid, String dis, String tem, String assign, String utp) {
        elvedorApi.ctl = classTitle;
        elvedorApi.fid = fid;
        elvedorApi.dis = dis;
        elvedorApi.tem = tem;
        elvedorApi.assign = assign;
        elvedorApi.utp = utp;
        exec();
    }

    public void deleteAssignment(String fid, String fcmd, String assign) {
        elvedorApi.assign = assign;
        elvedorApi.fid = fid;
        elvedorApi.fcmd = fcmd;
        exec();
    }


    /**
     * Executes an HTTP Post request, to the Elvedor API Host <br>
     * with the passed in parameters.
     *
     * @param fileInputParams parameters to be posted to the
     *                        Elvedor API Host, without file data.
     */
    public void exec(String fileInputParams) {
        // A null file means no pdata parameter is added.
        exec(fileInputParams, null);
    }

    /**
     * Executes an HTTP Post request, to the Elvedor API Host <br>
     * with the passed in parameters.
     *
     * @param fileInputParams parameters  to be posted to the
     *                        Elvedor API Host with file data.
     * @param pdata           file to submit to Elvedor, or null.
     */
    private void exec(String fileInputParams, File pdata) {

        try {

            ClientHttpRequest clientHttpRequest = new ClientHttpRequest(host);

            // Splits the query string back into name/value pairs, e.g. "fid=1&utp=2&cpw" gives
            // fid=1, utp=2 and cpw="". A name that appears twice keeps its last value, because the
            // map replaces it.
            String[] params = fileInputParams.split("&");
            Map<String, String> mparams = new HashMap<String, String>();


            for (String xparam : params) {
                String[] param = xparam.split("=");
                String value = "";
                // Only a pair with exactly one '=' keeps its value. "a=b=c" splits into three
                // parts, and "a=" splits into one because trailing empty parts are dropped, so
                // both are sent with an empty value.
                if (param.length == 2) {
                    value = param[1];
                }
                mparams.put(param[0], value);
            }

            //add input stream
            if (pdata != null) {
                // The file travels under the parameter name pdata.
                clientHttpRequest.setParameter("pdata", pdata);
            }

            // send http request and print the response
            clientHttpRequest.setMapParameters(mparams);

            // The response is decoded with the platform default charset and echoed line by line to
            // standard output.
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(clientHttpRequest.post()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    System.out.println(inputLine);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed request ends the program with status 1.
            System.exit(1);
        }
    }

    /**
     *  exec()
     *  Executes an HTTP Post request
     */
    private void exec() {
        try {
            // Used by every operation that sends no file.
            exec(elvedorApi.getParams());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
