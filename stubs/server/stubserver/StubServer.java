/*
 * Stand-in for the app's server, which can't be had here. A small HTTP server on 127.0.0.1 that
 * answers every call of the api/ classes under BASE_PATH (the base URL that the licence step
 * stores) and the licence check at LICENCE_PATH, which refuses every key. Employees, customers,
 * projects and activity types live in memory, seeded from stubs/server/seed.json; what is created,
 * changed or recorded is kept for later calls. Run on its own: see README.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    public static final String BASE_PATH = "/LocationTracker/Service/";
    public static final String LICENCE_PATH = "/LocationTracker/KeyChecking/CheckKey";
    private static final String[] EMPLOYEE_FIELDS = {"EmployeeCode", "EmployeeName", "Department",
            "Designation", "ContactNumber", "CurrentStatus", "Photo"};
    private static final List<String> CALLS = Arrays.asList("login", "GetPassword", "GetCustomers",
            "GetActivityTypes", "GetProjects", "GetEmployeeDetails", "GetProfileDetails",
            "CreateCustomer", "RecordProjectLocation", "RecordProjectActivity", "ChangePassword");

    private final HttpServer server;
    private final JSONArray employees;
    private final JSONArray customers;
    private final JSONArray projects;
    private final JSONArray activityTypes;
    private final Map<String, String> tokens = new HashMap<>();
    /** The requests of RecordProjectActivity that were recorded. */
    public final List<JSONObject> activities = new ArrayList<>();

    /** Starts on the given port of 127.0.0.1, or on a free one for 0. */
    public StubServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        employees = seed.getJSONArray("employees");
        customers = seed.getJSONArray("customers");
        projects = seed.getJSONArray("projects");
        activityTypes = seed.getJSONArray("activityTypes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public String licenceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + LICENCE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String body;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray answer = null;
            if (path.equals(LICENCE_PATH)) {
                answer = array(new JSONObject().put("Status", "Invalid"));
            } else if (path.startsWith(BASE_PATH) && CALLS.contains(path.substring(BASE_PATH.length()))) {
                answer = answer(path.substring(BASE_PATH.length()), request);
            }
            if (answer == null) {
                code = 404;
                body = "No such call: " + path;
            } else {
                body = answer.toString();
            }
        } catch (JSONException e) {
            code = 400;
            body = String.valueOf(e.getMessage());
        } catch (SecurityException e) {
            code = 401;
            body = "Unknown user or token";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one of CALLS. */
    private JSONArray answer(String name, JSONObject request) throws JSONException {
        String user = request.optString("UserName");
        JSONObject employee = find(employees, "UserName", user);
        if (name.equals("login")) {
            if (employee == null || !employee.getString("Password").equals(request.optString("Password"))) {
                return array(new JSONObject().put("SingIn", "Invalid"));
            }
            String token = UUID.randomUUID().toString();
            tokens.put(user, token);
            return array(new JSONObject().put("SingIn", "Valid").put("Token", token).put("UserName", user));
        }
        if (name.equals("GetPassword")) {
            return transaction(employee != null);
        }
        if (!request.optString("Token").equals(tokens.get(user))) {
            throw new SecurityException();
        }
        switch (name) {
            case "GetCustomers":
                return customers;
            case "GetActivityTypes":
                return activityTypes;
            case "GetProjects": {
                String customerCode = request.optString("CustomerCode");
                JSONArray result = new JSONArray();
                for (int i = 0; i < projects.length(); i++) {
                    JSONObject project = projects.getJSONObject(i);
                    if (customerCode.isEmpty() || customerCode.equals(project.getString("CustomerCode"))) {
                        result.put(project);
                    }
                }
                return result;
            }
            case "GetEmployeeDetails": {
                JSONArray result = new JSONArray();
                for (int i = 0; i < employees.length(); i++) {
                    result.put(new JSONObject(employees.getJSONObject(i), EMPLOYEE_FIELDS));
                }
                return result;
            }
            case "GetProfileDetails":
                return array(new JSONObject(employee, EMPLOYEE_FIELDS));
            case "CreateCustomer": {
                String email = request.optString("EmailAddress");
                if (!email.isEmpty() && find(customers, "EmailAddress", email) != null) {
                    return transaction(false);
                }
                customers.put(new JSONObject()
                        .put("CustomerCode", String.format("C%03d", customers.length() + 1))
                        .put("CustomerName", request.getString("CustomerName"))
                        .put("Address", "").put("AreaName", "").put("EmailAddress", email)
                        .put("MobileNumber", request.getString("MobileNumber")));
                return transaction(true);
            }
            case "RecordProjectLocation": {
                JSONObject project = find(projects, "ProjectCode", request.optString("ProjectCode"));
                if (project == null) {
                    return transaction(false);
                }
                project.put("CoordinateX", request.getString("CoordinateX"));
                project.put("CoordinateY", request.getString("CoordinateY"));
                return transaction(true);
            }
            case "RecordProjectActivity": {
                boolean known = find(projects, "ProjectCode", request.optString("ProjectCode")) != null
                        && find(customers, "CustomerCode", request.optString("CustomerCode")) != null
                        && find(activityTypes, "ActivityTypeCode", request.optString("ActivityTypeCode")) != null;
                if (known) {
                    activities.add(request);
                }
                return transaction(known);
            }
            case "ChangePassword": {
                boolean right = employee.getString("Password").equals(request.optString("OldPassword"));
                if (right) {
                    employee.put("Password", request.getString("NewPassword"));
                }
                return transaction(right);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static JSONObject find(JSONArray records, String field, String value) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString(field).equals(value)) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray transaction(boolean success) throws JSONException {
        return array(new JSONObject().put("TransactionStatus", success ? "Success" : "Failure"));
    }

    private static JSONArray array(JSONObject object) {
        return new JSONArray().put(object);
    }

    /** Runs on its own until stopped; the first argument is the port (default 8080). */
    public static void main(String[] args) throws Exception {
        StubServer stubServer = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Base URL:    " + stubServer.baseUrl());
        System.out.println("Licence URL: " + stubServer.licenceUrl());
    }
}
