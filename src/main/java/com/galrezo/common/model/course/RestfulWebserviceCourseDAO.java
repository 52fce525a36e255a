/*
 * Sends course data to the REST backend and returns raw response bodies as strings for
 * ParseJsonForCourses to read. submitCourse and editCourse build the same JSON request, course
 * fields plus a holes array with baskets, tee pads, doglegs and mandoses per hole, and POST it;
 * editCourse adds the course id and targets a different endpoint. getCourseDetails issues a GET
 * for one course. Each call opens its own DefaultHttpClient, shuts its connection manager down in
 * finally, swallows every failure into an empty result, and blocks until the reply arrives, so
 * callers should keep it off the main thread.
 */
package com.galrezo.common.model.course;

import com.galrezo.common.BuildConfig;
import com.galrezo.common.utils.helpers.LocalLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class Description - Communicates with Course API
 */
public class RestfulWebserviceCourseDAO {

    /***
     * Calls SubmitCourse Service
     */
    public String submitCourse(CourseDTO courseDTO) {
        // Stays empty if anything below throws, so the caller receives "" rather than null on
        // network or JSON errors.
        String result = "";
        // A fresh client per call; the finally block shuts down its connection manager, so it is
        // never reused after return.
        HttpClient httpClient = new DefaultHttpClient();
        try {

            // The endpoint name is appended directly to BuildConfig.BASE_URL, so that value must
            // end with the path separator.
            String serviceUrl = BuildConfig.BASE_URL + "submitCourse";
            HttpPost httpPost = new HttpPost(serviceUrl);

            JSONObject request = new JSONObject();
            // org.json's put removes the key when the value is null, so unset course fields are
            // left out of the request rather than sent as null.
            request.put("courseName", courseDTO.courseName);
            request.put("city", courseDTO.city);
            request.put("state", courseDTO.state);
            request.put("address", courseDTO.address);
            request.put("zipCode", courseDTO.zipCode);
            request.put("latitude", courseDTO.latitude);
            request.put("longitude", courseDTO.longitude);
            request.put("noOfHoles", courseDTO.noOfHoles);
            request.put("establishedYear", courseDTO.establishedYear);
            request.put("basketType", courseDTO.basketType);
            request.put("courseDescription", courseDTO.courseDescription);
            request.put("teeType", courseDTO.teeType);
            // Sent as courseLength, while the details response delivers the same value under
            // distance.
            request.put("courseLength", courseDTO.courseLength);

            request.put("longCourse", courseDTO.longCourse);
            request.put("shortCourse", courseDTO.shortCourse);
            request.put("website", courseDTO.website);
            request.put("parkName", courseDTO.parkName);
            request.put("emailId", courseDTO.emailId);
            request.put("contactPerson", courseDTO.contactPerson);

            // Holes go into a fresh array that is attached to the request only after the loop, so
            // a failure partway sends nothing.
            JSONArray jsonHoleArray = new JSONArray();
            // courseDTO.holeDTO must be non-null; each hole carries holeLength and its point
            // arrays but no holeId.
            for (int iterator = 0; iterator < courseDTO.holeDTO.size(); iterator++) {

                HoleDTO holeDTO = courseDTO.holeDTO.get(iterator);

                JSONObject hole = new JSONObject();
                hole.put("holeLength", holeDTO.holeLength);
                JSONArray jsonBasketArray = new JSONArray();


                // The long basket object is built every time but added only when present, so a
                // hole without one sends just the short basket.
                JSONObject longBasket = new JSONObject();
                if (holeDTO.longBasketDTO != null) {
                    longBasket.put("basketType", holeDTO.longBasketDTO.basketType);
                    longBasket.put("latitude", holeDTO.longBasketDTO.lat);
                    longBasket.put("longitude", holeDTO.longBasketDTO.lng);
                    jsonBasketArray.put(longBasket);
                }
                JSONObject shortBasket = new JSONObject();
                // shortBasketDTO is read without a null check, so every hole needs one; a missing
                // one throws into the catch and the method returns an empty string.
                shortBasket.put("basketType", holeDTO.shortBasketDTO.basketType);
                shortBasket.put("latitude", holeDTO.shortBasketDTO.lat);
                shortBasket.put("longitude", holeDTO.shortBasketDTO.lng);
                jsonBasketArray.put(shortBasket);

                // baskets holds zero or one long entry followed by exactly one short entry; the
                // details parser matches by basketType, so order does not matter there.
                hole.put("baskets", jsonBasketArray);


                JSONArray jsonTPadArray = new JSONArray();

                if (holeDTO.longTPadDTO != null) {
                    JSONObject longTPad = new JSONObject();
                    longTPad.put("teeType", holeDTO.longTPadDTO.teeType);
                    longTPad.put("latitude", holeDTO.longTPadDTO.lat);
                    longTPad.put("longitude", holeDTO.longTPadDTO.lng);
                    jsonTPadArray.put(longTPad);
                }
                JSONObject shortTPad = new JSONObject();
                // Same rule for the short tee pad: it is required, while the long one is optional.
                shortTPad.put("teeType", holeDTO.shortTPadDTO.teeType);
                shortTPad.put("latitude", holeDTO.shortTPadDTO.lat);
                shortTPad.put("longitude", holeDTO.shortTPadDTO.lng);
                jsonTPadArray.put(shortTPad);

                hole.put("teePads", jsonTPadArray);

                JSONArray jsonDogLegArray = new JSONArray();

                // Doglegs go out in list order with the sequence and turnDirection already stored
                // on each DTO; nothing is renumbered here.
                for (int dogLegIterator = 0; dogLegIterator < holeDTO.dogLegList.size(); dogLegIterator++) {
                    JSONObject dogLeg = new JSONObject();
                    dogLeg.put("doglegType", holeDTO.dogLegList.get(dogLegIterator).doglegType);
                    dogLeg.put("latitude", holeDTO.dogLegList.get(dogLegIterator).lat);
                    dogLeg.put("longitude", holeDTO.dogLegList.get(dogLegIterator).lng);
                    dogLeg.put("turnDirection", holeDTO.dogLegList.get(dogLegIterator).turnDirection);
                    dogLeg.put("sequence", holeDTO.dogLegList.get(dogLegIterator).sequence);
                    jsonDogLegArray.put(dogLeg);
                }

                hole.put("doglegs", jsonDogLegArray);


                /**
                 * define the mandoses array
                 */

                JSONArray jsonMandosArray = new JSONArray();

                // Each mando sends only latitude and longitude; mandoID is not part of the
                // request.
                for (int mandoIterator = 0; mandoIterator < holeDTO.mandoList.size(); mandoIterator++) {
                    JSONObject mandos = new JSONObject();
                    mandos.put("latitude", holeDTO.mandoList.get(mandoIterator).lat);
                    mandos.put("longitude", holeDTO.mandoList.get(mandoIterator).lng);
                    jsonMandosArray.put(mandos);
                }

                hole.put("mandoses", jsonMandosArray);
                // Appended after all four arrays are attached, so the holes array keeps
                // courseDTO.holeDTO order.
                jsonHoleArray.put(hole);


            }

            request.put("holes", jsonHoleArray);

            LocalLog.d("SUBMIT COURSE REQUEST JSON", "" + request.toString());

            // The body is encoded as UTF-8 so non-ASCII names and descriptions survive; the header
            // then labels it as JSON.
            httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
            httpPost.setHeader("Content-Type", "application/json");
            // Blocks until the server replies; connection failures throw into the catch blocks
            // below.
            HttpResponse response = httpClient.execute(httpPost);

            // Read whatever the status code, so an HTTP error body comes back as the result just
            // like a success body.
            result = EntityUtils.toString(response.getEntity());

            LocalLog.d("SUBMIT COURSE RESPONCE JSON", "" + result);

        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing this client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /***
     * Calls EditCourse Service
     */
    public String editCourse(CourseDTO courseDTO) {
        // Same failure contract as submitCourse: "" unless a body is read.
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {

            String serviceUrl = BuildConfig.BASE_URL + "editCourse";
            HttpPost httpPost = new HttpPost(serviceUrl);

            JSONObject request = new JSONObject();
            // The only extra field compared with submitCourse, carrying the existing course's id.
            request.put("id", courseDTO.courseId);
            request.put("courseName", courseDTO.courseName);
            request.put("city", courseDTO.city);
            request.put("state", courseDTO.state);
            request.put("address", courseDTO.address);
            request.put("zipCode", courseDTO.zipCode);
            request.put("latitude", courseDTO.latitude);
            request.put("longitude", courseDTO.longitude);
            request.put("noOfHoles", courseDTO.noOfHoles);
            request.put("establishedYear", courseDTO.establishedYear);
            request.put("basketType", courseDTO.basketType);
            request.put("courseDescription", courseDTO.courseDescription);
            request.put("teeType", courseDTO.teeType);
            request.put("courseLength", courseDTO.courseLength);

            request.put("longCourse", courseDTO.longCourse);
            request.put("shortCourse", courseDTO.shortCourse);
            request.put("website", courseDTO.website);
            request.put("parkName", courseDTO.parkName);
            request.put("emailId", courseDTO.emailId);
            request.put("contactPerson", courseDTO.contactPerson);

            JSONArray jsonHoleArray = new JSONArray();
            // Hole serialization is identical to submitCourse, including the required short basket
            // and short tee pad, so a change to the format must be made in both methods.
            for (int iterator = 0; iterator < courseDTO.holeDTO.size(); iterator++) {

                HoleDTO holeDTO = courseDTO.holeDTO.get(iterator);

                JSONObject hole = new JSONObject();
                hole.put("holeLength", holeDTO.holeLength);
                JSONArray jsonBasketArray = new JSONArray();


                JSONObject longBasket = new JSONObject();
                if (holeDTO.longBasketDTO != null) {
                    longBasket.put("basketType", holeDTO.longBasketDTO.basketType);
                    longBasket.put("latitude", holeDTO.longBasketDTO.lat);
                    longBasket.put("longitude", holeDTO.longBasketDTO.lng);
                    jsonBasketArray.put(longBasket);
                }
                JSONObject shortBasket = new JSONObject();
                shortBasket.put("basketType", holeDTO.shortBasketDTO.basketType);
                shortBasket.put("latitude", holeDTO.shortBasketDTO.lat);
                shortBasket.put("longitude", holeDTO.shortBasketDTO.lng);
                jsonBasketArray.put(shortBasket);

                hole.put("baskets", jsonBasketArray);


                JSONArray jsonTPadArray = new JSONArray();

                if (holeDTO.longTPadDTO != null) {
                    JSONObject longTPad = new JSONObject();
                    longTPad.put("teeType", holeDTO.longTPadDTO.teeType);
                    longTPad.put("latitude", holeDTO.longTPadDTO.lat);
                    longTPad.put("longitude", holeDTO.longTPadDTO.lng);
                    jsonTPadArray.put(longTPad);
                }
                JSONObject shortTPad = new JSONObject();
                shortTPad.put("teeType", holeDTO.shortTPadDTO.teeType);
                shortTPad.put("latitude", holeDTO.shortTPadDTO.lat);
                shortTPad.put("longitude", holeDTO.shortTPadDTO.lng);
                jsonTPadArray.put(shortTPad);

                hole.put("teePads", jsonTPadArray);

                JSONArray jsonDogLegArray = new JSONArray();

                for (int dogLegIterator = 0; dogLegIterator < holeDTO.dogLegList.size(); dogLegIterator++) {
                    JSONObject dogLeg = new JSONObject();
                    dogLeg.put("doglegType", holeDTO.dogLegList.get(dogLegIterator).doglegType);
                    dogLeg.put("latitude", holeDTO.dogLegList.get(dogLegIterator).lat);
                    dogLeg.put("longitude", holeDTO.dogLegList.get(dogLegIterator).lng);
                    dogLeg.put("turnDirection", holeDTO.dogLegList.get(dogLegIterator).turnDirection);
                    dogLeg.put("sequence", holeDTO.dogLegList.get(dogLegIterator).sequence);
                    jsonDogLegArray.put(dogLeg);
                }

                hole.put("doglegs", jsonDogLegArray);


                /**
                 * define the mandoses array
                 */

                JSONArray jsonMandosArray = new JSONArray();

                for (int mandoIterator = 0; mandoIterator < holeDTO.mandoList.size(); mandoIterator++) {
                    JSONObject mandos = new JSONObject();
                    mandos.put("latitude", holeDTO.mandoList.get(mandoIterator).lat);
                    mandos.put("longitude", holeDTO.mandoList.get(mandoIterator).lng);
                    jsonMandosArray.put(mandos);
                }

                hole.put("mandoses", jsonMandosArray);
                jsonHoleArray.put(hole);


            }

            request.put("holes", jsonHoleArray);

            // Log tags are shared with submitCourse, so edit requests appear under the same tags.
            LocalLog.d("SUBMIT COURSE REQUEST JSON", "" + request.toString());

            httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
            httpPost.setHeader("Content-Type", "application/json");
            HttpResponse response = httpClient.execute(httpPost);

            // As with submit, the body is returned regardless of HTTP status, ready for
            // parseEditCourseResponce.
            result = EntityUtils.toString(response.getEntity());

            LocalLog.d("SUBMIT COURSE RESPONCE JSON", "" + result);

        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /***
     * Calls getCourseDetails Service
     */
    public String getCourseDetails(String courseID, String userID) {
        // Empty unless the body is read, matching the other two calls.
        String strResponse = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            LocalLog.d("search key", courseID + "");

            // courseID and userID are concatenated without URL encoding, so they must already be
            // URL-safe; a null value becomes the text null in the URL.
            String url = BuildConfig.BASE_URL + "getCourseById/" + courseID + "?userId=" + userID;

            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Content-Type", "application/json");
            HttpResponse httpResponse = httpclient.execute(httpGet);

            // Returned as-is whatever the HTTP status; no status-code check happens here.
            strResponse = EntityUtils.toString(httpResponse.getEntity());
            LocalLog.d("getCourseDetails ", "Responce - "
                    + strResponse);

        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes this call's connections even when execute throws.
            httpclient.getConnectionManager().shutdown();
        }
        return strResponse;
    }
}
