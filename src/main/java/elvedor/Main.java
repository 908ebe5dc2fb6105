/*
 * Turns command-line options of the form -name=value into one Elvedor request. A loop fills local
 * strings from the arguments. Those strings then build one ElvedorOps from the general fields. A
 * switch on -action calls the single ElvedorOps method that adds its own fields and posts the
 * request, so the response is printed to standard output. A failed post prints a stack trace and
 * ends the program with status 1 inside ElvedorOps. Unrecognised option names are ignored.
 */
package elvedor;

/* Elvedor API */
public class Main {

    /**
     * Codes matched against the -action value. They are not declared in numeric order;
     * EDIT_ASSIGNMENT is 12 although it sits between 3 and 4.
     */
    private static final int CREATE_LECTURER = 1;
    private static final int CREATE_CLASS = 2;
    private static final int CREATE_ASSIGNMENT = 3;
    private static final int EDIT_ASSIGNMENT = 12;
    private static final int CREATE_STUDENT = 4;
    private static final int JOIN_CLASS = 5;
    private static final int SUBMIT_PAPER = 6;
    private static final int RETURN_REPORT = 7;
    private static final int CHECK_FOR_SUBMISSION = 8;
    private static final int SESSION_LOGIN = 9;
    private static final int LIST_SUBMISSIONS = 10;
    private static final int DOWNLOAD_SUBMISSION = 11;
    private static final int DELETE_ASSIGNMENT = 13;
    private static final int DELETE_SUBMISSION = 14;
    private static final int LECTURER_SUBMIT_PAPER = 15;

    /**
     * @param args parameters in the form -name=value
     */
    public static void main(String[] args) throws Exception {

        //General
        String aid = "";
        // These stay empty unless their option is given. They are passed as they are, so an absent
        // option is sent as an empty value rather than left out.
        String sharedSecreteKey = "";
        String diagnostic = "";
        String encrypt = "";
        String fcmd = "";
        String uem = "";
        String upw = "";
        String ufn = "";
        String uln = "";
        String oid = "";
        String fid = "";
        String utp = "";
        String className = "";
        String tem = "";
        String ptl = "";
        String cpw = "";
        String ptype = "";
        String assignTitle = "";
        String dis = "";
        String filePath = "";
        // Filled from -cpw just like cpw, so both always hold the same text; createAssignment
        // receives this copy while the other operations receive cpw.
        String classPassword = "";
        String startDate = "";
        String uid = "";
        String endDate = "";

        // Like the fields above, these start empty and keep that value when their option is
        // absent. Several get a default only when the option is present with a blank value.
        String pfn = new String();
        String pln = new String();
        String studentViewReport = "";
        String journal_check = new String();
        String report_gen_speed = new String();
        String exclude_biblio = new String();
        String exclude_quoted = new String();
        String exclude_type = new String();
        String late_accept_flag = new String();
        String submit_papers_to = new String();
        String internet_check = new String();
        String s_paper_check = new String();
        String ainst = new String();

        /**
         * Action types
         */
        int actionType = 0;

        //get values
        for (String arg : args) {
            // split breaks on every '=', so only the text between the first and second '=' becomes
            // the value. For example, -ptl=a=b yields "a". A bare name such as -aid= splits to one
            // element because trailing empty strings are dropped.
            String[] vals = arg.split("=");

            // Pads a value-less option to two elements so that every check below can read vals[1]
            // without an index error.
            if (vals.length < 2) {
                vals = new String[]{vals[0], ""};
            }

            // Every check is tested for every argument and none returns early, so a repeated
            // option keeps the value of its last occurrence.
            if (vals[0].equals("-aid")) {
                aid = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-sharedsecretekey")) {
                sharedSecreteKey = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-diagnostic")) {
                diagnostic = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-encrypt")) {
                encrypt = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-fcmd")) {
                fcmd = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-uem")) {
                uem = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-upw")) {
                upw = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-ufn")) {
                ufn = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-uln")) {
                uln = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-oid")) {
                oid = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-fid")) {
                fid = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-utp")) {
                utp = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-ctl")) {
                className = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-tem")) {
                tem = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-ptl")) {
                ptl = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-cpw")) {
                cpw = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-ptype")) {
                ptype = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-assign")) {
                assignTitle = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-dis")) {
                dis = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-pfn")) {
                pfn = vals[1] == null ? "" : vals[1];
            }

            if (vals[0].equals("-pln")) {
                pln = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-assign")) {
                assignTitle = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-filepath")) {
                filePath = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-cpw")) {
                classPassword = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-dtstart")) {
                startDate = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-dtdue")) {
                endDate = vals[1] == null ? "" : vals[1];
            }
            if (vals[0].equals("-studentviewreport")) {
                // A present but blank option, such as -studentviewreport= or one holding only
                // spaces, becomes "1" after trim. If the option is left out entirely, the value
                // stays empty.
                studentViewReport = vals[1].trim().equals("") ? "1" : vals[1];
            }
            if (vals[0].equals("-action")) {
                // parseInt throws NumberFormatException for -action= or any non-numeric text. main
                // declares throws Exception, so that ends the program before any request is made.
                actionType = Integer.parseInt(vals[1] == null ? "0" : vals[1]);
            }
            if (vals[0].equals("-uid")) {
                uid = vals[1] == null ? "" : vals[1];
            }

            if (vals[0].equals("-internet_check")) {
                internet_check = vals[1] == null ? "" : vals[1];
            }

            // When given blank, report_gen_speed, late_accept_flag, submit_papers_to,
            // s_paper_check, journal_check and ainst fall back to "0". exclude_quoted,
            // exclude_biblio and exclude_type fall back to "1".
            if (vals[0].equals("-report_gen_speed")) {
                report_gen_speed = vals[1].trim().equals("") ? "0" : vals[1];
            }
            if (vals[0].equals("-exclude_quoted")) {
                exclude_quoted = vals[1].trim().equals("") ? "1" : vals[1];
            }

            if (vals[0].equals("-exclude_biblio")) {
                exclude_biblio = vals[1].trim().equals("") ? "1" : vals[1];
            }
            if (vals[0].equals("-exclude_type")) {
                exclude_type = vals[1].trim().equals("") ? "1" : vals[1];
            }
            if (vals[0].equals("-late_accept_flag")) {
                late_accept_flag = vals[1].trim().equals("") ? "0" : vals[1];
            }
            if (vals[0].equals("-submit_papers_to")) {
                submit_papers_to = vals[1].trim().equals("") ? "0" : vals[1];
            }
            if(vals[0].equals("-s_paper_check")){
                s_paper_check = vals[1].trim().equals("") ? "0":vals[1];
            }
            if(vals[0].equals("-journal_check")){
                journal_check = vals[1].trim().equals("") ? "0":vals[1];
            }
            if(vals[0].equals("-ainst")){
                ainst = vals[1].trim().equals("") ? "0":vals[1];
            }
        }

        //startOps
        ElvedorOps elvedorOps = new ElvedorOps(aid, sharedSecreteKey, diagnostic, encrypt, fcmd, uem, upw, ufn, uln);

        // The credentials and user fields have already been handed to ElvedorOps, and each case
        // adds only the fields its operation needs.
        switch (actionType) {
            // Sends only fid and utp beyond the values the constructor already stored.
            case CREATE_LECTURER:
                elvedorOps.createLecturer(fid, utp);
                break;
            case CREATE_CLASS:
                elvedorOps.createClass(fid, utp, cpw, className, startDate, endDate);
                break;
            // Receives classPassword, startDate and endDate, which come from -cpw, -dtstart and
            // -dtdue, plus every report option parsed above.
            case CREATE_ASSIGNMENT:
                elvedorOps.createAssignment(className, fid, dis, tem, assignTitle, classPassword, utp, startDate, endDate
                        , studentViewReport,internet_check, report_gen_speed, exclude_biblio, exclude_quoted, exclude_type, late_accept_flag, submit_papers_to, s_paper_check, journal_check, ainst
                );
                break;
            // Repeats uem, upw, ufn and uln, which were already given to the constructor, so the
            // same values are simply assigned again.
            case CREATE_STUDENT:
                elvedorOps.createStudent(fid, utp, uem, upw, ufn, uln);
                break;
            case JOIN_CLASS:
                elvedorOps.joinClass(uem, upw, ufn, uln, fid, className, tem, utp);
                break;
            // The file at filePath is attached as the pdata part of the post. An empty path still
            // produces a File object, and any resulting failure is handled inside ElvedorOps.
            case SUBMIT_PAPER:
                elvedorOps.submitPaper(uem, upw, ufn, uln, fid, className, tem, utp, ptl, cpw, ptype, assignTitle, filePath);
                break;
            case RETURN_REPORT:
                elvedorOps.returnReport(oid, fid, utp, uid);
                break;
            case CHECK_FOR_SUBMISSION:
                elvedorOps.checkForSubmission(uem, upw, ufn, uln, fid, utp, tem, className, assignTitle);
                break;
            // fcmd was already set by the constructor and is assigned again here with the same
            // value.
            case SESSION_LOGIN:
                elvedorOps.loginSession(fid, utp, fcmd);
                break;
            case LIST_SUBMISSIONS:
                elvedorOps.listSubmissions(fid, utp, tem, className, assignTitle);
                break;
            case DOWNLOAD_SUBMISSION:
                elvedorOps.downloadSubmission(oid, fid, utp, tem, assignTitle, className);
                break;
            // Code 12 is matched here even though its case appears after code 11, since switch
            // order does not affect matching.
            case EDIT_ASSIGNMENT:
                elvedorOps.editAssignment(className, fid, dis, tem, assignTitle, utp);
                break;
            case DELETE_ASSIGNMENT:
                elvedorOps.deleteAssignment(fid, fcmd, assignTitle);
                break;
            case DELETE_SUBMISSION:
                elvedorOps.deleteSubmission(fid, oid, assignTitle, className);
                break;
            // Like SUBMIT_PAPER, but it also sends pfn and pln.
            case LECTURER_SUBMIT_PAPER:
                elvedorOps.lecturerSubmitPaper(uem, upw, ufn, uln, fid, className, tem, utp, ptl, cpw, ptype, assignTitle, filePath, pfn, pln);
                break;

            // Reached when -action is absent, because actionType stays 0, or when the code is not
            // among those listed. No request is made in that case.
            default:
                System.out.println("Unknown action");
                break;
        }
    }
}
