/*
 * Shows one hole of a scorecard as a pager page and lets the user change that hole's par.
 * onCreateView reads the position and scorecard from the arguments, fills the length and par
 * labels, and hands the hole to a list adapter. Tapping par opens a number-picker dialog.
 * Confirming writes the new par into the hole, then sends every score on that hole to the server.
 * The callback either passes the par to the activity or restores _previousPar. The tags on
 * str_score_par carry the position and hole between these steps, and onAttach must set _activity
 * before onCreateView runs.
 */
package com.galrezo.common.ui.score_board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UpdateParRequestModel;
import com.galrezo.common.network.requestmodels.UpdateScoreRequestModel;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreFragment extends Fragment {
    ScoreCardHolesFragmentAdapter adapter;
    private static final String TAG = "ScoreBoardAdapter";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_SCORECARD = "EXTRA_SCORECARD";
    /**
     * Set in onAttach and used by every later step, including the network callback.
     */
    private ScoreCardViewPagerFragmentActivity _activity;
    private TextView str_score_par;
    private SparseArray<SparseArray<TextView>> tvArrayOfView;
    private ArrayList<HoleDTO> _holes;
    private CourseDTO _courseDTO;
    private String[] names;
    /**
     * Par as it was before the last dialog confirm, restored when the update request fails or is
     * rejected.
     */
    private String _previousPar;
    /**
     * Both values are stored in the fragment arguments, so they survive recreation; onCreateView
     * reads them back by the same keys.
     */
    public static final ScoreFragment newInstance(ScoreCardViewPagerFragmentActivity _instance,
                                                  int position, ScoreCardDTO scoreCardDTO) {
        ScoreFragment f = new ScoreFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt(EXTRA_POSITION, position);
        bundle.putParcelable(EXTRA_SCORECARD, scoreCardDTO);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity type.
        _activity = (ScoreCardViewPagerFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int position = getArguments().getInt(EXTRA_POSITION);
        ScoreCardDTO scoreCardDTO = getArguments().getParcelable(EXTRA_SCORECARD);
        _courseDTO = scoreCardDTO.courseDTO;
        _holes = scoreCardDTO.courseDTO.holeDTO;
        // Each page's onCreateView overwrites these three tags, so the finish view holds the hole,
        // position and scorecard id of the page created most recently.
        _activity.str_score_finish.setTag(R.id.tag_first, scoreCardDTO.courseDTO.holeDTO.get(position));
        _activity.str_score_finish.setTag(R.id.tag_second, position);
        _activity.str_score_finish.setTag(R.id.tag_third, scoreCardDTO.scorecard_id);
        // Falls back to 3 labels when noOfHoles does not parse, e.g. "18" gives 18 names, while
        // null or "abc" gives 3.
        int number = 3;
        try {
            number = Integer.parseInt(scoreCardDTO.courseDTO.noOfHoles);
            LocalLog.d("number of holes", number+"");
            if (_holes != null)
                LocalLog.d("number of holes in array", ""+_holes.size());
        } catch (Exception e) {
            number = 3;
            e.printStackTrace();
        }
        names = new String[number];
        for (int i = 0; i < names.length; i++) {
            names[i] = _activity.getResources().getString(R.string.str_hole_hiphen) + (i + 1);
        }
        // The capacity is only a sizing hint taken from the first hole's score count; an empty
        // hole list fails at get(0).
        if (_holes.size() >= 0) {
            tvArrayOfView = new SparseArray<SparseArray<TextView>>(_holes.get(0).scoreDTOList.size());
        } else {
            tvArrayOfView = new SparseArray<SparseArray<TextView>>(1);
        }
        View view = layoutInflater.inflate(R.layout.scores_for_holes, viewGroup, false);
        HoleDTO holeDTO = _holes.get(position);
        ListView listView = view.findViewById(R.id.score_card_list);
        final TextView str_score_hole_length = ((TextView) view.findViewById(R.id.str_score_hole_length));
        str_score_par = ((TextView) view.findViewById(R.id.str_score_par));
        final TextView str_score_map = ((TextView) view.findViewById(R.id.str_score_map));
        // Null length, an empty length, or a helper result that is empty all show the
        // not-available text; otherwise the formatted value gets the feet suffix.
        if (holeDTO != null && holeDTO.holeLength != null) {
            if (holeDTO.holeLength.equals("")) {
                str_score_hole_length.setText(_activity.getString(R.string.str_length) + " " + getString(R.string.na));
            } else {
                String s = HelperFunctions.display1PlacesDecimalForString(holeDTO.holeLength);
                if (s.equals("")) {
                    str_score_hole_length.setText(_activity.getString(R.string.str_length) + " " + getString(R.string.na));
                } else {
                    str_score_hole_length.setText(_activity.getString(R.string.str_length) + " " + s + getString(R.string.ft));
                }
            }
        } else {
            str_score_hole_length.setText(_activity.getString(R.string.str_length) + " " + getString(R.string.na));
        }
        str_score_par.setText(_activity.getString(R.string.str_par) + " " + holeDTO.par);
        str_score_hole_length.setTag(Integer.valueOf(position));
        // Position and hole ride on the par label so the click handler and the API callback can
        // find which hole is being edited.
        str_score_par.setTag(R.id.tag_first_par, position);
        str_score_par.setTag(R.id.tag_second_par, holeDTO);
        str_score_map.setTag(R.id.tag_first, position);
        str_score_map.setTag(R.id.tag_second, _courseDTO);
        str_score_map.setTag(R.id.tag_third, holeDTO);
        // In finish mode a toast is shown and in penalty mode the tap is ignored; otherwise the
        // hole is looked up in the activity's scorecard and its par opens the picker, using 3 when
        // par does not parse.
        str_score_par.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScoreCardViewPagerFragmentActivity.FINISH_MODE) {
                    Toast.makeText(_activity, _activity.getString(R.string.str_alert_course_has_been_completed), Toast.LENGTH_LONG).show();
                } else {
                    if (!ScoreCardViewPagerFragmentActivity.PENALTY_MODE) {
                        HoleDTO h = _activity.scoreCardDTO.courseDTO.holeDTO.get((int) str_score_par.getTag(R.id.tag_first_par));
                        int i = 3;
                        try {
                            i = Integer.parseInt(h.par);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        visibleNumberPicker(h, i);
                    }
                }
            }
        });
        // Passes this page's hole and position to the activity's map view, except in penalty mode.
        str_score_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!ScoreCardViewPagerFragmentActivity.PENALTY_MODE) {
                    HoleDTO h = (HoleDTO) str_score_map.getTag(R.id.tag_third);
                    final int _position = (int) str_score_map.getTag(R.id.tag_first);
                    if (_activity instanceof ScoreCardViewPagerFragmentActivity) {
                        _activity.showMapping(h, _position);
                    }
                }
            }
        });
        // The adapter lists the scores for this single hole.
        adapter = new ScoreCardHolesFragmentAdapter(_activity, holeDTO, position);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * The picker offers par values 0 to 10, starts at the current par, and does not wrap past
     * either end.
     */
    private void visibleNumberPicker(final HoleDTO _holeDTO, final int par) {
        final Dialog d = new Dialog(getActivity());
        d.setTitle(getActivity().getString(R.string.str_select_number_of_par));
        d.setContentView(R.layout.custom_dialog_number_picker);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker);
        np.setMinValue(0);
        np.setMaxValue(10);
        np.setValue(par);
        np.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new par is written into the hole before the request is sent, with the old
                // value kept in _previousPar so the callback can roll it back.
                if (_activity != null) {
                    int value = np.getValue();
                    _previousPar = _holeDTO.par;
                    _holeDTO.par = value + "";
                    str_score_par.setTag(R.id.tag_second_par, _holeDTO);
                    callUpdateParWS(_holeDTO);
                }
                // The dialog closes whether or not an update was sent.
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Both outcomes hide the progress indicator first; only a successful response whose par the
     * activity accepts updates the label text.
     */
    private Callback<GameResponseWrapper> updateParApiCallback = new Callback<GameResponseWrapper>() {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) {
            _activity.showHideProgress(false);
            if (response.isSuccessful()) {
                // Reads back the position and hole stored when the dialog confirmed, not the
                // values captured at view creation.
                int first = (int) str_score_par.getTag(R.id.tag_first_par);
                HoleDTO _holeDTO = (HoleDTO) str_score_par.getTag(R.id.tag_second_par);

                if (_activity.setParValue(_courseDTO.pk_course_id, _holeDTO, first)) {
                    str_score_par.setText(_activity.getString(R.string.str_par) + " " + _holeDTO.par);
                    str_score_par.invalidate();
                }
            } else {
                ((HoleDTO) str_score_par.getTag(R.id.tag_second_par)).par = _previousPar;
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) {
            // A failed call restores the old par in the hole and tells the user to try later.
            _activity.showHideProgress(false);
            ((HoleDTO) str_score_par.getTag(R.id.tag_second_par)).par = _previousPar;
            CustomDailog.displayDialog(_activity.getString(R.string.tryLater), _activity);
        }
    };

    /**
     * Builds one request entry per score on the hole, recomputed against the new par, and sends
     * them as a single update. For example, with par 4 and 5 throws the score is 1 and the hole
     * score is 4 + 1 = 5, which always equals the throw count.
     */
    private void callUpdateParWS(HoleDTO _holeDTO) {
        _activity.showHideProgress(true);
        ArrayList<UpdateScoreRequestModel> list = new ArrayList<UpdateScoreRequestModel>();
        for (int i = 0; i < _holeDTO.scoreDTOList.size(); i++) {
            ScoreDTO _scoreDTO = _holeDTO.scoreDTOList.get(i);
            // The par comes from the picker as a digit string, so it parses to an int.
            int holePar = Integer.valueOf(_holeDTO.par);
            // score is the number of throws relative to the hole's par
            int scoreParDiff = _scoreDTO.nThrows - holePar;
            UpdateScoreRequestModel _updateScoreRequestModel = new UpdateScoreRequestModel();
            _updateScoreRequestModel.setAverage(_scoreDTO.average);
            _updateScoreRequestModel.setHole_par(holePar);
            _updateScoreRequestModel.setId(_scoreDTO.pk_scoreid);
            _updateScoreRequestModel.setNoOfThrows(_scoreDTO.nThrows);
            _updateScoreRequestModel.setPenalty(_scoreDTO.penalty);
            _updateScoreRequestModel.setScore(scoreParDiff);
            _updateScoreRequestModel.setStrokes(_scoreDTO.strokes);
            _updateScoreRequestModel.setHoleScore((holePar + scoreParDiff));
            list.add(_updateScoreRequestModel);
        }
        UpdateParRequestModel _updateParRequestModel = new UpdateParRequestModel();
        _updateParRequestModel.setScoreList(list);
        // The request runs asynchronously and its result arrives in updateParApiCallback.
        Connection.getConnectionInstance().updateHoleParForGame(_updateParRequestModel, updateParApiCallback);

    }
}
