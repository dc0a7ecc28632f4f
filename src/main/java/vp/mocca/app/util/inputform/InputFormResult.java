package vp.mocca.app.util.inputform;

/**
 * The values entered in an input form, as text. A null field was not part of the form; an empty
 * one was left empty. The birthday is a date text that new Date(String) parses.
 */
public class InputFormResult {

    public String email;
    public String firstName;
    public String lastName;
    public String username;
    public String password;
    public String zip;
    public String city;
    public String street;
    public String houseNumber;
    public String stair;
    public String door;
    public String phone;
    public String birthday;
    public String weight;
    public String size;
    public String genderShortName;
    public String activityLevelId;
    public String activityLevelFactor;
    public SelectionResult customerGroup;
    public ImageItem image;
}
