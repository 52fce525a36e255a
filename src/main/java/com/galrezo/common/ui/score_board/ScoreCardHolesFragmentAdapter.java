/*
 * Renders one list row per player score for a single hole of the score card held by the hosting
 * activity, reading every value from the activity's shared scoreCardDTO at the hole index given to
 * the constructor. Plus and minus buttons on each row are shown only to the card author or to the
 * row's own player. A click builds an update through the activity, posts it with Connection, and
 * only on a "SUCCESS" reply commits the new score to the activity's model and redraws that row's
 * three text fields. Whether a click changes throws or penalty follows the activity's PENALTY_MODE
 * flag, and FINISH_MODE blocks all edits with a toast.
 */
package com.galrezo.common.ui.score_board;

import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvodex.CustomView.CircularImageView;
import com.galrezo.common.R;
import com.galrezo.common.model.BaseResponseModel;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UpdateScoreRequestModel;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.LocalLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseAdapter whose items are the ScoreDTO entries of one hole; it keeps no list of its own, so
 * the data always comes from the activity's model.
 */
public class ScoreCardHolesFragmentAdapter extends BaseAdapter {
    ScoreCardViewPagerFragmentActivity _activity;
    /**
     * Hole passed in by the caller; it is attached to each button as a tag and forwarded to the
     * activity's update helpers.
     */
    HoleDTO _holeDTO;
    LayoutInflater mInflater;
    /**
     * Index into the activity's hole list; every lookup of scores in this adapter goes through it.
     */
    int _holePosition;
    private static final String TAG = "ScoreCardHolesFragmentAdapter";
    /**
     * Source of the logged-in user id, compared against the card author and each row's player to
     * decide button visibility.
     */
    private Appstore appstore;
    public ScoreCardHolesFragmentAdapter(ScoreCardViewPagerFragmentActivity _activity, HoleDTO _holeDTO,
                                         int holePosition) {
        this._activity = _activity;
        this._holeDTO = _holeDTO;
        this._holePosition = holePosition;
        mInflater =
                (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appstore = new Appstore();
    }

    @Override
    public int getCount() {
        // Count is read from the activity's list on each call, so after the model changes a
        // data-set refresh picks up the new size.
        return _activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return _activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they are stable only while the score list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // Recycled rows are reused as they are; a new row is inflated without a parent, so its
        // layout params come from the list at attach time.
        if (convertView == null)

            vi = mInflater.inflate(R.layout.row_score_card_list, null);

        CircularImageView scoreCardPlayerPicture= (CircularImageView) vi.findViewById(R.id.player_picture);
        TextView scoreCardPlayerName= (TextView) vi.findViewById(R.id.str_score_player_name);
        TextView scoreCardPlayerPlus= (TextView) vi.findViewById(R.id.str_score_plus);
        final TextView scoreCardPlayerThrows= (TextView) vi.findViewById(R.id.str_score_throws);
        TextView scoreCardPlayerMinus= (TextView) vi.findViewById(R.id.str_score_minus);
        final TextView scoreCardPlayerScore= (TextView) vi.findViewById(R.id.str_score_score);
        final TextView scoreCardPlayerTotalAndFinalScore= (TextView) vi.findViewById(R.id.str_score_total_final_score);

        scoreCardPlayerName.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).playerDTO.getName());
        final ScoreDTO scoreDTO=_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position);
        // Integer.parseInt throws NumberFormatException if the stored user id is not a plain
        // integer, which would stop the row from rendering.
        int userId=Integer.parseInt(appstore.getUserId(_activity));
        // Score, hole and position are stored as tags on each button so the click handler reads
        // them from the clicked view; on a recycled row these tags are overwritten at each bind.
        scoreCardPlayerPlus.setTag(R.id.tag_first,scoreDTO);
        scoreCardPlayerPlus.setTag(R.id.tag_second,_holeDTO);
        scoreCardPlayerPlus.setTag(R.id.tag_third,position);

        scoreCardPlayerMinus.setTag(R.id.tag_first,scoreDTO);
        scoreCardPlayerMinus.setTag(R.id.tag_second,_holeDTO);
        scoreCardPlayerMinus.setTag(R.id.tag_third,position);

        // Author sees the buttons on every row; anyone else only on their own row. Example: author
        // 5, user 7, row player 7 gives VISIBLE, row player 9 gives GONE.
        if(_activity.scoreCardDTO.authorId==userId) {
            scoreCardPlayerPlus.setVisibility(View.VISIBLE);
            scoreCardPlayerMinus.setVisibility(View.VISIBLE);
        }else {
            if(Integer.parseInt(scoreDTO.playerDTO.getPlayerId())==userId) {
                scoreCardPlayerPlus.setVisibility(View.VISIBLE);
                scoreCardPlayerMinus.setVisibility(View.VISIBLE);
            }else {
                scoreCardPlayerPlus.setVisibility(View.GONE);
                scoreCardPlayerMinus.setVisibility(View.GONE);
            }
        }


        // Throws show a trailing apostrophe when a penalty exists; string concatenation keeps only
        // the plain text of the Html result, so nThrows 4 with penalty 1 shows "4'".
        if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty<=0)
            scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+"");

        else if (_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
            scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+""+ Html.fromHtml("<sup>'</sup>"));
        }


        // Hole score shown is score plus penalty, with a "+" only when positive: score 1 and
        // penalty 1 give "+2", score -1 and penalty 0 give "-1", a sum of 0 shows "0".
        if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
            scoreCardPlayerScore.setText("+"+(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty));
        }
        else{
            scoreCardPlayerScore.setText((_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty)+"");
        }
        // Running totals as "totalScore(totalThrows)", for example "3(40)".
        scoreCardPlayerTotalAndFinalScore.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalScore+"("+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalThrows+")");

        // Plus click: edits are refused with a toast in FINISH_MODE; otherwise PENALTY_MODE picks
        // the penalty update, and normal mode the throws update, both with isPlus true.
        scoreCardPlayerPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_activity instanceof ScoreCardViewPagerFragmentActivity) {
                  final HoleDTO holeDTO= (HoleDTO) v.getTag(R.id.tag_second);
                  Integer positionScore= (Integer) v.getTag(R.id.tag_third);
                    LocalLog.d("SCORE PLUS"," = "+positionScore);
                  final ScoreDTO scoreDTO= (ScoreDTO) v.getTag(R.id.tag_first);
                  if(!_activity.FINISH_MODE) {
                      if(!_activity.PENALTY_MODE)
                          callUpdateGameWS(true, holeDTO, _holePosition, scoreDTO, positionScore, position, scoreCardPlayerThrows, scoreCardPlayerScore, scoreCardPlayerTotalAndFinalScore);
                      else
                          callUpdateGameWSWithPenalty(true, holeDTO, _holePosition, scoreDTO, positionScore, position, scoreCardPlayerThrows, scoreCardPlayerScore, scoreCardPlayerTotalAndFinalScore);

                    }else
                      Toast.makeText(_activity,_activity.getString(R.string.str_alert_course_has_been_completed),Toast.LENGTH_LONG).show();

                }
            }
        });

        // Minus click mirrors the plus handler with isPlus false, so the activity helpers decide
        // the direction of the change.
        scoreCardPlayerMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_activity instanceof ScoreCardViewPagerFragmentActivity) {
                    final HoleDTO holeDTO= (HoleDTO) v.getTag(R.id.tag_second);
                    Integer positionScore= (Integer) v.getTag(R.id.tag_third);
                    LocalLog.d("SCORE MINUS"," = "+positionScore);
                    final ScoreDTO scoreDTO= (ScoreDTO) v.getTag(R.id.tag_first);
                    if(!_activity.FINISH_MODE) {
                        if(!_activity.PENALTY_MODE)
                            callUpdateGameWS(false, holeDTO, _holePosition, scoreDTO, positionScore, position, scoreCardPlayerThrows, scoreCardPlayerScore, scoreCardPlayerTotalAndFinalScore);
                        else
                            callUpdateGameWSWithPenalty(false, holeDTO, _holePosition, scoreDTO, positionScore, position, scoreCardPlayerThrows, scoreCardPlayerScore, scoreCardPlayerTotalAndFinalScore);

                    }else
                        Toast.makeText(_activity,_activity.getString(R.string.str_alert_course_has_been_completed),Toast.LENGTH_LONG).show();

                }
            }
        });

        return vi;
    }
  /**
   * Sends one throws change for a score and, on success, writes it into the model and redraws the
   * row's throws, score and total fields captured at click time.
   */
  private void callUpdateGameWS(final boolean isPlus, final HoleDTO holeDTO, final int holePosition, final ScoreDTO scoreDTO,
                                final int scorePosition, final int position, final TextView scoreCardPlayerThrows, final TextView scoreCardPlayerScore, final TextView scoreCardPlayerTotalAndFinalScore){

      // Progress is shown before the request and hidden in both callbacks, so every outcome clears
      // it.
      _activity.showHideProgress(true);
      // Activity returns the request to send and the updated ScoreDTO; the second part is applied
      // only after the server accepts, so the local model stays unchanged on any other outcome.
      final Pair<UpdateScoreRequestModel, ScoreDTO> pair=_activity.getThrowsValueForScoreToUpdate(isPlus,holeDTO,holePosition,scoreDTO,scorePosition);
      Connection.getConnectionInstance().updateGameScore(pair.first, new retrofit2.Callback<BaseResponseModel>() {
          @Override
          public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
              _activity.showHideProgress(false);
              // Only a non-null body with status exactly "SUCCESS" commits the change; a null body
              // or any other status shows the try-later dialog.
              if (response!=null && response.body()!=null && response.body().getStatus().equals("SUCCESS")) {

                  // Model is updated before redrawing because the texts below are read back from
                  // the activity's model, not from pair.second directly.
                  _activity.changeThrowsValueOfScore(holeDTO, _holePosition, pair.second, scorePosition);

                  // Same throws, score and total formatting as in getView, repeated so the row
                  // updates without rebinding the whole list.
                  if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty<=0)
                      scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+"");

                  else if (_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
                      scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+""+ Html.fromHtml("<sup>'</sup>"));
                  }


                  if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
                      scoreCardPlayerScore.setText("+"+(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty));
                  }
                  else{
                      scoreCardPlayerScore.setText((_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty)+"");
                  }
                  scoreCardPlayerTotalAndFinalScore.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalScore+"("+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalThrows+")");

              } else {
                  // Rejected update leaves the model and the row text as they were.
                  CustomDailog.displayDialog(_activity.getString(R.string.tryLater), _activity);
              }
          }

          @Override
          public void onFailure(Call<BaseResponseModel> call, Throwable t) {
              // Network failure only clears the progress indicator; no message is shown and the
              // model is untouched.
              _activity.showHideProgress(false);
          }
      });
  }

    /**
     * Penalty counterpart of callUpdateGameWS: same request, reply check and redraw, but the
     * change is built by getPenaltyValueForScoreToUpdate and committed by
     * changePanaltyValueOfScore.
     */
    private void callUpdateGameWSWithPenalty(final boolean isPlus, final HoleDTO holeDTO, final int holePosition, final ScoreDTO scoreDTO,
                                final int scorePosition, final int position, final TextView scoreCardPlayerThrows, final TextView scoreCardPlayerScore, final TextView scoreCardPlayerTotalAndFinalScore){

        _activity.showHideProgress(true);
        final Pair<UpdateScoreRequestModel, ScoreDTO> pair=_activity.getPenaltyValueForScoreToUpdate(isPlus,holeDTO,holePosition,scoreDTO,scorePosition);
        Connection.getConnectionInstance().updateGameScore(pair.first, new retrofit2.Callback<BaseResponseModel>() {
            @Override
            public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                _activity.showHideProgress(false);
                // Same acceptance rule as the throws path: status must equal "SUCCESS" exactly.
                if (response!=null && response.body()!=null && response.body().getStatus().equals("SUCCESS")) {

                    // Penalty is stored first so the apostrophe marker and the score plus penalty
                    // sum below reflect the new value.
                    _activity.changePanaltyValueOfScore(holeDTO, _holePosition, pair.second, scorePosition);

                    // With a penalty now above 0 the throws text gains the apostrophe; dropping it
                    // back to 0 or below removes it.
                    if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty<=0)
                        scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+"");

                    else if (_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
                        scoreCardPlayerThrows.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).nThrows+""+ Html.fromHtml("<sup>'</sup>"));
                    }


                    // Penalty adds directly to the displayed hole score, so raising the penalty
                    // from 0 to 1 on a score of 0 turns "0" into "+1".
                    if(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty>0){
                        scoreCardPlayerScore.setText("+"+(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty));
                    }
                    else{
                        scoreCardPlayerScore.setText((_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).score+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).penalty)+"");
                    }
                    scoreCardPlayerTotalAndFinalScore.setText(_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalScore+"("+_activity.scoreCardDTO.courseDTO.holeDTO.get(_holePosition).scoreDTOList.get(position).totalThrows+")");

                } else {
                    // Rejected penalty update shows the try-later dialog and changes nothing
                    // locally.
                    CustomDailog.displayDialog(_activity.getString(R.string.tryLater), _activity);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel> call, Throwable t) {
                // Failure leaves the penalty unchanged and only hides progress.
                _activity.showHideProgress(false);
            }
        });
    }
}
