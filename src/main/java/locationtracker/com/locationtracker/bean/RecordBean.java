package locationtracker.com.locationtracker.bean;

/**
 * One customer, project or activity type, as the list APIs return them.
 */
public class RecordBean {
    public String CustomerCode;
    public String CustomerName;
    public String Address;
    public String AreaName;
    public String EmailAddress;
    public String MobileNumber;
    public String ProjectCode;
    public String ProjectName;
    public String CoordinateX;
    public String CoordinateY;
    public String ActivityTypeCode;
    public String ActivityTypeName;
}
