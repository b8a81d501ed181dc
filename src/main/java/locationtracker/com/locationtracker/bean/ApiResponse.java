package locationtracker.com.locationtracker.bean;

/**
 * HTTP status code and body of one WebInterface.doPost call.
 */
public class ApiResponse {
    public int code;
    public String response;
}
