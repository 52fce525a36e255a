/*
 * Turns course API response strings into DTOs and reports failures to the user through a dialog on
 * the host Activity. The submit and edit parsers copy status and message, plus the new courseId on
 * submit, into a SubmitCourseResponceDTO. The details parser fills a CourseDTO only when status is
 * SUCCESS, then walks the holes array and builds each hole's baskets, tee pads, doglegs and mandos
 * before sorting the holes with HolesComparator. Each parser returns its DTO even on failure, so
 * callers get an unfilled DTO rather than null and must check its fields themselves.
 */
package com.galrezo.common.model.course;

import android.app.Activity;

import com.galrezo.common.R;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class Description - parse Course related JSON
 */
public class ParseJsonForCourses {
    /**
     * Used for string resources, runOnUiThread and as the dialog owner, so it must be non-null for
     * any error path to work.
     */
    Activity _context;

    public ParseJsonForCourses(Activity context) {
        this._context = context;
    }

    /***
     * Parses SubmitCourse API response
     */
    public SubmitCourseResponceDTO parseSubmitCourseResponce(String result) {
        // Created before parsing so that a DTO is returned even when the body is not JSON or
        // parsing throws.
        SubmitCourseResponceDTO submitCourseResponceDTO = new SubmitCourseResponceDTO();
        try {
            JSONObject json = HelperFunctions.parseJSON(result);
            // A null from parseJSON is treated as an unreadable body and reported with the generic
            // error string.
            if (json != null) {
                submitCourseResponceDTO.status = HelperFunctions.getJSONString(json, "status");
                submitCourseResponceDTO.message = HelperFunctions.getJSONString(json, "message");
                // Only the submit response is read for the id assigned to the new course.
                submitCourseResponceDTO.courseId = HelperFunctions.getJSONString(json, "courseId");
            } else {
                displayToast(_context.getString(R.string.str_error));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayToast(_context.getString(R.string.str_error));
        }
        // No status check happens here; the caller decides success from the status field.
        return submitCourseResponceDTO;
    }

    /***
     * Parses EditCourse API response
     */
    public SubmitCourseResponceDTO parseEditCourseResponce(String result) {
        SubmitCourseResponceDTO submitCourseResponceDTO = new SubmitCourseResponceDTO();
        try {
            JSONObject json = HelperFunctions.parseJSON(result);
            if (json != null) {
                // Reads only status and message; courseId stays unset on this DTO.
                submitCourseResponceDTO.status = HelperFunctions.getJSONString(json, "status");
                submitCourseResponceDTO.message = HelperFunctions.getJSONString(json, "message");
            } else {
                displayToast(_context.getString(R.string.str_error));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayToast(_context.getString(R.string.str_error));
        }
        return submitCourseResponceDTO;
    }

    /***
     * Parses getCourseDetails API response
     */
    public CourseDTO parseCourseDetailsResponce(String result) {
        // Returned even on failure; holes parsed before an exception stay in it and are still
        // sorted below.
        CourseDTO courseDTO = new CourseDTO();

        try {
            JSONObject json = HelperFunctions.parseJSON(result);

            if (json != null) {
                // Status and message are both read before the check so the server's message can be
                // shown for any non-SUCCESS status.
                String status = HelperFunctions.getJSONString(json,
                        "status");
                String message = HelperFunctions.getJSONString(json,
                        "message");

                // Any other status, compared case-insensitively, skips all field copying and shows
                // the server's message instead.
                if (status.equalsIgnoreCase("SUCCESS")) {

                    courseDTO.courseId = HelperFunctions.getJSONString(json, "id");
                    courseDTO.courseName = HelperFunctions.getJSONString(json, "courseName");
                    courseDTO.city = HelperFunctions.getJSONString(json, "city");
                    courseDTO.state = HelperFunctions.getJSONString(json, "state");
                    courseDTO.address = HelperFunctions.getJSONString(json, "address");
                    courseDTO.zipCode = HelperFunctions.getJSONString(json, "zipCode");
                    courseDTO.noOfHoles = HelperFunctions.getJSONString(json, "noOfHoles");
                    courseDTO.latitude = HelperFunctions.getJSONString(json, "latitude");
                    courseDTO.longitude = HelperFunctions.getJSONString(json, "longitude");
                    // The response key is distance, stored as courseLength; the request side sends
                    // it back under courseLength.
                    courseDTO.courseLength = HelperFunctions.getJSONString(json, "distance");
                    courseDTO.emailId = HelperFunctions.getJSONString(json, "emailId");
                    courseDTO.contactPerson = HelperFunctions.getJSONString(json, "contactPerson");
                    courseDTO.establishedYear = HelperFunctions.getJSONString(json, "establishedYear");
                    courseDTO.basketType = HelperFunctions.getJSONString(json, "basketType");
                    courseDTO.courseDescription = HelperFunctions.getJSONString(json, "courseDescription");
                    courseDTO.teeType = HelperFunctions.getJSONString(json, "teeType");
                    courseDTO.longCourse = HelperFunctions.getJSONString(json, "longCourse");
                    courseDTO.shortCourse = HelperFunctions.getJSONString(json, "shortCourse");
                    courseDTO.website = HelperFunctions.getJSONString(json, "website");
                    courseDTO.parkName = HelperFunctions.getJSONString(json, "parkName");
                    courseDTO.isFavourite = "false";

                    // json.get throws JSONException when holes is absent, which lands in the catch
                    // and shows Error; a present but non-array value shows the server message
                    // instead.
                    if (json.get("holes").getClass().getName().equals("org.json.JSONArray")) {
                        JSONArray holeJSONArray = (JSONArray) json.get("holes");
                        for (int iterator = 0; iterator < holeJSONArray.length(); iterator++) {
                            // Each element must be a JSON object, or the cast throws and parsing
                            // stops for this and all remaining holes.
                            JSONObject jsonObject = (JSONObject) holeJSONArray.get(iterator);

                            HoleDTO holeDTO = new HoleDTO();
                            holeDTO.holeId = HelperFunctions.getJSONString(jsonObject, "id");
                            holeDTO.holeLength = HelperFunctions.getJSONString(jsonObject, "holeLength");

                            // baskets, teePads, doglegs and mandoses must all be present on every
                            // hole, since get throws on a missing key and aborts the whole parse.
                            if (jsonObject.get("baskets").getClass().getName().equals("org.json.JSONArray")) {

                                JSONArray basketsJSONArray = (JSONArray) jsonObject.get("baskets");

                                for (int basketIterator = 0; basketIterator < basketsJSONArray.length(); basketIterator++) {
                                    JSONObject jsonObjectBasket = (JSONObject) basketsJSONArray.get(basketIterator);

                                    String basketType = HelperFunctions.getJSONString(jsonObjectBasket, "basketType");
                                    // Only Short and Long types are kept; if a hole lists two
                                    // baskets of the same type, the last one wins because each
                                    // match overwrites the field.
                                    if (basketType.equalsIgnoreCase("Short")) {
                                        ShortBasketDTO shortBasketDTO = new ShortBasketDTO();
                                        shortBasketDTO.basketType = basketType;
                                        shortBasketDTO.lat = HelperFunctions.getJSONString(jsonObjectBasket, "latitude");
                                        shortBasketDTO.lng = HelperFunctions.getJSONString(jsonObjectBasket, "longitude");
                                        holeDTO.shortBasketDTO = shortBasketDTO;
                                    } else if (basketType.equalsIgnoreCase("Long")) {
                                        LongBasketDTO longBasketDTO = new LongBasketDTO();
                                        longBasketDTO.basketType = basketType;
                                        longBasketDTO.lat = HelperFunctions.getJSONString(jsonObjectBasket, "latitude");
                                        longBasketDTO.lng = HelperFunctions.getJSONString(jsonObjectBasket, "longitude");
                                        holeDTO.longBasketDTO = longBasketDTO;
                                    }
                                }
                            }

                            // Same Short/Long selection as for baskets; other teeType values are
                            // dropped.
                            if (jsonObject.get("teePads").getClass().getName().equals("org.json.JSONArray")) {

                                JSONArray teepadsJSONArray = (JSONArray) jsonObject.get("teePads");

                                for (int teepadIterator = 0; teepadIterator < teepadsJSONArray.length(); teepadIterator++) {
                                    JSONObject jsonObjectteepad = (JSONObject) teepadsJSONArray.get(teepadIterator);

                                    String teeType = HelperFunctions.getJSONString(jsonObjectteepad, "teeType");
                                    if (teeType.equalsIgnoreCase("Short")) {
                                        ShortTPadDTO shortTPadDTO = new ShortTPadDTO();
                                        shortTPadDTO.teeType = teeType;
                                        shortTPadDTO.lat = HelperFunctions.getJSONString(jsonObjectteepad, "latitude");
                                        shortTPadDTO.lng = HelperFunctions.getJSONString(jsonObjectteepad, "longitude");
                                        holeDTO.shortTPadDTO = shortTPadDTO;
                                    } else if (teeType.equalsIgnoreCase("Long")) {
                                        LongTPadDTO longTPadDTO = new LongTPadDTO();
                                        longTPadDTO.teeType = teeType;
                                        longTPadDTO.lat = HelperFunctions.getJSONString(jsonObjectteepad, "latitude");
                                        longTPadDTO.lng = HelperFunctions.getJSONString(jsonObjectteepad, "longitude");
                                        holeDTO.longTPadDTO = longTPadDTO;
                                    }
                                }
                            }

                            if (jsonObject.get("doglegs").getClass().getName().equals("org.json.JSONArray")) {

                                JSONArray dogLegsJSONArray = (JSONArray) jsonObject.get("doglegs");

                                for (int dogLegIterator = 0; dogLegIterator < dogLegsJSONArray.length(); dogLegIterator++) {
                                    JSONObject jsonObjectDogLeg = (JSONObject) dogLegsJSONArray.get(dogLegIterator);

                                    String dogLegtype = HelperFunctions.getJSONString(jsonObjectDogLeg, "doglegType");
                                    // Both branches build the same DogLegDTO and keep the type
                                    // string from the JSON; doglegs of any other type are skipped.
                                    if (dogLegtype.equalsIgnoreCase("Short")) {
                                        DogLegDTO dogLegDTO = new DogLegDTO();
                                        dogLegDTO.doglegType = dogLegtype;
                                        dogLegDTO.lat = HelperFunctions.getJSONString(jsonObjectDogLeg, "latitude");
                                        dogLegDTO.lng = HelperFunctions.getJSONString(jsonObjectDogLeg, "longitude");
                                        // sequence is the 1-based position in the JSON array,
                                        // counted before filtering, so with an unknown type at
                                        // index 1 the entry at index 2 still gets "3".
                                        dogLegDTO.sequence = (dogLegIterator + 1)+"";
                                        holeDTO.dogLegList.add(dogLegDTO);
                                    } else if (dogLegtype.equalsIgnoreCase("Long")) {
                                        DogLegDTO dogLegDTO = new DogLegDTO();
                                        dogLegDTO.doglegType = dogLegtype;
                                        dogLegDTO.lat = HelperFunctions.getJSONString(jsonObjectDogLeg, "latitude");
                                        dogLegDTO.lng = HelperFunctions.getJSONString(jsonObjectDogLeg, "longitude");
                                        dogLegDTO.sequence = (dogLegIterator + 1)+"";
                                        holeDTO.dogLegList.add(dogLegDTO);
                                    }
                                }
                            }

                            // These nested keys and the latitude/longitude names match those
                            // RestfulWebserviceCourseDAO writes, so both directions share one
                            // shape.
                            if (jsonObject.get("mandoses").getClass().getName().equals("org.json.JSONArray")) {

                                JSONArray mandosJSONArray = (JSONArray) jsonObject.get("mandoses");

                                for (int mandoIterator = 0; mandoIterator < mandosJSONArray.length(); mandoIterator++) {
                                    JSONObject jsonObjectMandoses = (JSONObject) mandosJSONArray.get(mandoIterator);

                                    // Mando entries take only coordinates here, and every one is
                                    // kept with no type filter.
                                    MandoDTO mandoDTO = new MandoDTO();
                                    mandoDTO.lat = HelperFunctions.getJSONString(jsonObjectMandoses, "latitude");
                                    mandoDTO.lng = HelperFunctions.getJSONString(jsonObjectMandoses, "longitude");
                                    holeDTO.mandoList.add(mandoDTO);
                                }
                            }
                            // The hole is added only after all four sub-arrays parse, so an
                            // exception inside a hole drops that hole and every later one.
                            courseDTO.holeDTO.add(holeDTO);

                        }
                    } else {
                        displayToast(message);
                    }
                } else {
                    displayToast(message);
                }

            } else {
                // Literal text here, unlike the resource string used by the other two parsers.
                displayToast("Error");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayToast("Error");
        }

        // Sorting runs after the try so partial results are ordered too; holes come back by holeId
        // rather than response order, e.g. ids 10, 2, 1 become 1, 2, 10.
        if (courseDTO.holeDTO != null && courseDTO.holeDTO.size() > 0) {
            Collections.sort(courseDTO.holeDTO, new HolesComparator());
        }
        return courseDTO;
    }

    /**
     * show error messages
     */
    private void displayToast(final String str) {

        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it there
        // otherwise, so the parsers may be called from any thread.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Despite the method name this shows a CustomDailog, not a Toast.
                CustomDailog.displayDialog(str, _context);

            }
        });
    }

    /***
     * Class Description - Sorts Holes, here and in SQLiteScoreCardDAO.getHolesData
     */
    public static class HolesComparator implements Comparator<HoleDTO> {
        /**
         * Orders holes by holeId, shorter ids first and then as case-insensitive text, so "2"
         * sorts before "10". Every hole reaching the sort needs a non-null holeId.
         */
        @Override
        public int compare(HoleDTO model1,
                           HoleDTO model2) {
            // For ids of different lengths the shorter wins, e.g. "9" (length 1) before "10"
            // (length 2), and also "9" before "09".
            if (model1.holeId.length() != model2.holeId.length()) {
                return Integer.compare(model1.holeId.length(), model2.holeId.length());
            }
            // Equal lengths fall back to text order, so "a1" and "A1" compare equal and keep their
            // relative order, since Collections.sort is stable.
            return (model1.holeId.compareToIgnoreCase(model2.holeId));
        }
    }
}
