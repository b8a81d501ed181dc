package locationtracker.com.locationtracker.bean;

/**
 * The signed-in employee's profile from ApiGetProfile; Photo is Base64.
 */
public class ProfileBean {
    public String EmployeeName;
    public String EmployeeCode;
    public String Department;
    public String Designation;
    public String ContactNumber;
    public String CurrentStatus;
    public String Photo;
}
