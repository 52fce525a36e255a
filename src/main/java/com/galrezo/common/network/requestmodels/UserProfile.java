package com.galrezo.common.network.requestmodels;

import lombok.Data;

/**
 * This is the model class representing the user.
 */
@Data
public class UserProfile {

	private String userName;
	private String emailAddress;
	private String birthYear;
	private String gender;
	private String location;
	private String securityQuestion;
	private String securityAnswer;
	private boolean socialLogin;
	private transient float playerHeight;

}
