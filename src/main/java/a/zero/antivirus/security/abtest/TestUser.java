/*
 * Declares the user group codes as annotated string constants; ABTestProvider counts the fields
 * marked isTestUser to size the groups.
 */
package a.zero.antivirus.security.abtest;

/**
 * The A/B test users. ABTest draws one of the fields marked isTestUser (weighted by odds) while
 * the sampling window is open; everyone else is the default user "z".
 */
public class TestUser {

    @TestUserModel(isDefaultUser = true)
    public static final String USER_Z = "z";

    @TestUserModel(isTestUser = true)
    public static final String USER_A = "a";

    @TestUserModel(isTestUser = true)
    public static final String USER_B = "b";
}
