package locationtracker.com.locationtracker.bean;

/**
 * One co-worker from ApiGetEmployeeList; Photo is Base64.
 */
public class EmployeeBean {
    public String userName;
    public String EmployeeCode;
    public String phoneNUmber;
    public String department;
    public String designation;
    public String CurrentStatus;
    public String Photo;
}
