/*
 * Declares the account calls: creating a platform user, the forgot-password request and resetting
 * a password. Each is a POST that sends its request model as the body. SignUpRequest_ implements
 * them with the settings given in @Rest.
 */
package com.valravan.droiduk.support.requests;

import com.valravan.droiduk.support.models.ForgotPassword;
import com.valravan.droiduk.support.models.ForgotPasswordRequest;
import com.valravan.droiduk.support.models.RequestSignIn;
import com.valravan.droiduk.support.models.ResetPasswordRequest;
import com.valravan.droiduk.support.models.ResetPasswordResponse;
import com.valravan.droiduk.support.models.SignupResponse;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Same Gson, authenticator and timeout setup as the other clients, so sign-up calls also pass
 * through ValraVanApiAuthenticator.
 */
@Rest(
converters = {GsonHttpMessageConverter.class},
interceptors = {ValraVanApiAuthenticator.class},
requestFactory = TimeoutRequestFactory.class)
public interface SignUpRequest extends RestClientErrorHandling {

    public RestTemplate getRestTemplate();

    public void setRootUrl(String rootUrl);

    // This path starts with "/" while forgotpassword and resetpassword do not, and each is
    // appended to the same root unchanged, so the root's last character affects them differently.
    @Post("/createplatformuser")
    public ResponseEntity<SignupResponse> signUp(@Body RequestSignIn applicationProfile);


    // The request and response models differ here: a ForgotPasswordRequest goes out and a
    // ForgotPassword comes back.
    @Post("forgotpassword")
    public ResponseEntity<ForgotPassword> forgotPassword(@Body ForgotPasswordRequest request);

    @Post("resetpassword")
    public ResponseEntity<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);
}
