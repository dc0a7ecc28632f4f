/*
 * Loads the bonus programs for the card and restaurant held in local storage, and answers view
 * queries about each program's levels. update and activateBonusLevel mark the model busy and
 * execute a command built by mFactory, with this model as its callback. handleResponse clears the
 * busy flag, stores the programs from a successful load, and notifies observers with one of the
 * identifier constants. The query methods take an index into mBonusPrograms and sort levels by
 * activation and use date. They compare the program's parsed point value with each level's parsed
 * lower limit. Views set and read back the selection fields, and the selected program's value
 * feeds the remaining points sent on activation.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.responses.ActivateBonusResponse;
import com.selnera.webservice.responses.BonusLevel;
import com.selnera.webservice.responses.BonusProgram;
import com.selnera.webservice.responses.CancelResponse;
import com.selnera.webservice.responses.GetBonusLevelForCardResponse;
import com.selnera.webservice.util.AppModule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.model.observer.NotifyArgument;

public class BonusModel extends BaseModel {

  /**
   * These identifiers are passed to observers through NotifyArgument so they can tell which change
   * happened: the favorite was set, the program list loaded, or an activation finished.
   */
  public static final String IDENTIFIER_FAVORITE_BONUS = "bonus_model_favorite_bonus";
  public static final String IDENTIFIER_BONUS_LOADED = "bonus_model_bonus_loaded";
  public static final String IDENTIFIER_ACTIVATE_BONUS = "bonus_model_activate_bonus";

  /**
   * Replaced as a whole on each successful load and null until then; the range-checked accessors
   * treat null as having no programs.
   */
  private List<BonusProgram> mBonusPrograms;
  /**
   * Only returned by its getter while the level reports that activation is possible.
   */
  private BonusLevel mIndividualSelectedBonusLevelToActivate;
  /**
   * Read by calculateRemainingPoints and isSelectedBonusLevelOfSelectedBonusProgram; set directly
   * or through setSelectedBonusLevel(int, int).
   */
  private BonusProgram mSelectedBonusProgram;
  private BonusLevel mSelectedBonusLevel;
  private List<BaseView> mNewsfeedViewsForBonusModule;

  @Override
  public boolean update(boolean isBackgroundCall) {
    try {
      String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
      String rId =
          ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
      if (cardId != null && !cardId.isEmpty() && rId != null && !rId.isEmpty()) {
        // The busy flag keeps two requests from overlapping; handleResponse clears it, or the
        // catch below does if building or executing the command throws.
        if (!trySetBusy()) {
          ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
          return true;
        }
        // Passing this as the callback routes the response back into handleResponse.
        ICommand getBonusCmd = mFactory.createGetBonusLevelForCardCommand(rId, cardId, this, isBackgroundCall);
        getBonusCmd.setAction(mAction);
        getBonusCmd.execute();
        return true;
      }
      else {
        ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
        return false;
      }
    } catch (Exception ex) {
      // Without this reset a failed dispatch would leave the model busy, and every later update
      // would be skipped.
      resetBusy();
      ServiceProvider.getInstance().getLoggerService().logError("Unable to update bonus model", ex.getMessage());
      return false;
    }
  }

  /**
   * Unlike update, this returns false when the model is busy. If bonusLevel is null, the call to
   * getBonusLevelId throws inside the try, so busy is reset and false is returned.
   */
  public boolean activateBonusLevel(BonusLevel bonusLevel, String activationCode) {
    try {
      String cardId =
          ServiceProvider.getInstance().getLocalStorageService().getCardId();
      String rId =
          ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
      if (cardId != null && !cardId.isEmpty() && rId != null && !rId.isEmpty() && activationCode != null && !activationCode.isEmpty()) {
        if (!trySetBusy()) {
          ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
          return false;
        }
        // Stays 0 unless the application setting allows selecting a specific level. In that case
        // it is the selected program's balance minus the level's lower limit, e.g. 250 − 200 = 50.
        double remainingPoints = 0;
        if(isSelectCertainBonusLevelAvailable())
        {
          remainingPoints = calculateRemainingPoints(bonusLevel);
        }

        ICommand activateBonusCmd =
            mFactory.createActivateBonusCommand(rId, activationCode, cardId, bonusLevel
                .getBonusLevelId().toString(), null, this, BigDecimal.valueOf(remainingPoints));
        activateBonusCmd.setAction(mAction);
        activateBonusCmd.execute();
        return true;
      }
      else {
        ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling activateBonusLevel");
        return false;
      }
    } catch (Exception ex) {
      resetBusy();
      ServiceProvider.getInstance().getLoggerService()
          .logError("Unable to activate bonus level", ex.getMessage());
      return false;
    }
  }

  /**
   * Uses mSelectedBonusProgram rather than the program that contains bonusLevel, so a program must
   * be selected first. A missing selection, a null value or an unparsable number is logged, and
   * the result is 0.
   */
  public double calculateRemainingPoints(BonusLevel bonusLevel) {
    double remainingPoints = 0;
    try {
      remainingPoints = Double.parseDouble(mSelectedBonusProgram.getValue())
              - Double.parseDouble(bonusLevel.getLowerLimit());
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Parsing value for remaining points failed", e.getMessage());
    }
    return remainingPoints;
  }

  /**
   * Returns null when nothing is loaded or the index is outside 0..size−1.
   */
  public BonusProgram getBonusProgramByIndex(int bonusProgramIndex) {
    if (mBonusPrograms == null)
      return null;
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return null;
    return mBonusPrograms.get(bonusProgramIndex);
  }

  /**
   * indexOf gives −1 when the program is not in the list; the catch returns 0 only when the list
   * is null.
   */
  public int getBonusProgramIndex(BonusProgram bonusProgram) {
    try {
      return mBonusPrograms.indexOf(bonusProgram);
    }
    catch (Exception e) {
      return 0;
    }
  }

  /**
   * The favorite is stored as a customer group bonus logic id, and a negative stored value means
   * no favorite.
   */
  public boolean isFavoriteBonusProgram(int bonusProgramIndex) {
    if (mBonusPrograms == null)
      return false;
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return false;
    int favId =
        ServiceProvider.getInstance().getLocalStorageService().getFavoriteBonusProgramId();
    if (favId < 0)
      return false;
    return favId == mBonusPrograms.get(bonusProgramIndex).getCustomerGroup_BonusLogic_ID();
  }

  /**
   * Does nothing and sends no notification when the list is missing or the index is out of range.
   */
  public void setFavoriteBonusProgram(int bonusProgramIndex) {
    if (mBonusPrograms == null) {
      return;
    }
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return;
    ServiceProvider.getInstance().getLocalStorageService()
        .setFavoriteBonusProgramId(mBonusPrograms.get(bonusProgramIndex).getCustomerGroup_BonusLogic_ID());
    setChanged();
    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_FAVORITE_BONUS));
  }

  /**
   * Returns 0 both when no favorite is stored and when the stored id matches no loaded program, so
   * callers cannot tell these cases from a real favorite at index 0.
   */
  public int getFavoriteBonusProgramIndex() {
    int favId =
        ServiceProvider.getInstance().getLocalStorageService().getFavoriteBonusProgramId();
    if (favId < 0 || mBonusPrograms == null)
      return 0;
    for (int i = 0; i < mBonusPrograms.size(); i++) {
      if (mBonusPrograms.get(i).getCustomerGroup_BonusLogic_ID().equals(favId)) {
        return i;
      }
    }
    return 0;
  }

  public void setIndividualSelectedBonusLevelToActivate(BonusLevel individualSelectedBonusLevelToActivate) {
    mIndividualSelectedBonusLevelToActivate = individualSelectedBonusLevelToActivate;
  }

  /**
   * Uses the same lookup as getFavoriteBonusProgramIndex, with the first program as the fallback;
   * returns null when no programs are loaded.
   */
  public BonusLevel getCurrentBonusLevelOfFavoriteBonusProgram() {
    if (mBonusPrograms == null || mBonusPrograms.size() < 1) {
      return null;
    }
    int index = 0;
    int favId =
        ServiceProvider.getInstance().getLocalStorageService().getFavoriteBonusProgramId();
    if (favId < 0) {
      index = 0;
    } else {
      for (int i = 0; i < mBonusPrograms.size(); i++) {
        if (mBonusPrograms.get(i).getCustomerGroup_BonusLogic_ID() == favId) {
          index = i;
          break;
        }
      }
    }
    return getCurrentBonusLevelByIndex(index);
  }

  /**
   * The current level is the last not-yet-activated level, in list order, whose lower limit is at
   * or below the points. E.g. 120 points with limits 50, 100, 200 gives the 100 level. If no limit
   * is reached, or any value fails to parse, the result is null.
   */
  public BonusLevel getCurrentBonusLevelByIndex(int bonusProgramIndex) {
    BonusProgram bonusProgram = getBonusProgramByIndex(bonusProgramIndex);
    if (bonusProgram == null) {
      return null;
    }
    double points;
    try {
      points = Double.parseDouble(bonusProgram.getValue());
      BonusLevel bonusLevelChosen = null;

      List<BonusLevel> bonusList = getDescriptiveBonusLevelsOfBonusProgramByIndex(bonusProgramIndex);

      if (bonusList != null && !bonusList.isEmpty()) {
        int i = 0;
        while (i < bonusList.size()) {
          BonusLevel nextBonusLevel = bonusList.get(i);
          // the last reached level in list order wins
          if (points >= Double.parseDouble(nextBonusLevel.getLowerLimit())) {
            bonusLevelChosen = nextBonusLevel;
          }
          i++;
        }
      }
      return bonusLevelChosen;
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Parsing value failed", e.getMessage());
      return null;
    }
  }

  /**
   * If the current level cannot be activated, the list is walked from its end. Once the current
   * level is met, the first level before it in list order that allows activation is returned. E.g.
   * with [A activatable, B, C] and current B: C is skipped, B is matched, and A is returned.
   */
  public BonusLevel getCurrentActivateableBonusLevelByIndex(int bonusProgramIndex) {
    BonusLevel currentBonusLevel = getCurrentBonusLevelByIndex(bonusProgramIndex);
    if (currentBonusLevel == null) {
      return null;
    }
    if (currentBonusLevel.getIsActivationPossible()) {
      return currentBonusLevel;
    } else {
      List<BonusLevel> bonusLevels =
          getDescriptiveBonusLevelsOfBonusProgramByIndex(bonusProgramIndex);
      if (bonusLevels == null) {
        return null;
      }
      boolean currentPassed = false;
      for (int i = bonusLevels.size() - 1; i >= 0; i--) {
        if (!currentPassed) {
          if (bonusLevels.get(i).equals(currentBonusLevel)) {
            currentPassed = true;
          }
        } else // next level after current and activateable
        {
          if (bonusLevels.get(i).getIsActivationPossible()) {
            return bonusLevels.get(i);
          }
        }
      }
      // Logs a warning when the current level was not found in the list; the method then returns
      // null.
      if (!currentPassed) {
        ServiceProvider.getInstance().getLoggerService()
            .logWarn("Current level could not be found in descriptive list anymore!");
      }
    }
    return null;
  }

  /**
   * Returns the first not-yet-activated level, in list order, whose lower limit is above the
   * points. E.g. 120 points with limits 50, 100, 200 gives 200. Returns null when every limit is
   * reached or parsing fails.
   */
  public BonusLevel getNextBonusLevelOfProgramByIndex(int bonusProgramIndex) {
    BonusProgram bonusProgram = getBonusProgramByIndex(bonusProgramIndex);
    
    if (bonusProgram == null) {
      return null;
    }
    double points;
    try {
      points = Double.parseDouble(bonusProgram.getValue());
      BonusLevel bonusLevelNext = null;

      List<BonusLevel> bonusList = getDescriptiveBonusLevelsOfBonusProgramByIndex(bonusProgramIndex);

      if (bonusList != null && !bonusList.isEmpty()) {
        int i = 0;
        while (i < bonusList.size()) {
          BonusLevel nextBonusLevel = bonusList.get(i);
          if (points < Double.parseDouble(nextBonusLevel.getLowerLimit())) {
            bonusLevelNext = nextBonusLevel;
            break;
          } else {
            i++;
          }
        }
      }
      return bonusLevelNext;
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Parsing value failed", e.getMessage());
      return null;
    }
  }

  /**
   * 
   * @param bonusProgramIndex
   * @return available but not activated (yet) levels
   */
  public List<BonusLevel> getDescriptiveBonusLevelsOfBonusProgramByIndex(int bonusProgramIndex) {
    // Keeps the levels with no activation date, in the program's original order. Always returns a
    // new modifiable list, empty on any missing data and never null.
    List<BonusLevel> levels = new ArrayList<BonusLevel>();
    if (mBonusPrograms == null)
      return levels;
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return levels;
    BonusProgram bonusProgramChosen = mBonusPrograms.get(bonusProgramIndex);
    if (bonusProgramChosen == null) {
      return levels;
    }
    List<BonusLevel> bonusLevels = bonusProgramChosen.getBonusLevels();
    if (bonusLevels == null) {
      return levels;
    }
    levels = new ArrayList<BonusLevel>();
    for (BonusLevel bl : bonusLevels) {
      if (bl.getActivationDate() == null) {
        levels.add(bl);
      }
    }
    return levels;
  }

  /**
   * 
   * @param bonusProgramIndex
   * @return available but not activated (yet) levels that are reachable according to the
   *         current bonus points
   */
  public List<BonusLevel> getActivatableBonusLevelsDependingOnCurrentBonusPointsOfBonusProgramByIndex(
      int bonusProgramIndex) {
    // Returns every not-yet-activated level whose lower limit is at or below the points, in list
    // order; e.g. 120 points gives the 50 and 100 levels. Collections.emptyList, returned when the
    // program is missing, the list is empty or parsing fails, cannot be modified, unlike the
    // ArrayList on success.
    List<BonusLevel> levels = new ArrayList<BonusLevel>();
    BonusProgram bonusProgram = getBonusProgramByIndex(bonusProgramIndex);

    if (bonusProgram == null) {
      return Collections.emptyList();
    }
    double points;
    try {
      points = Double.parseDouble(bonusProgram.getValue());

      List<BonusLevel> bonusList = getDescriptiveBonusLevelsOfBonusProgramByIndex(bonusProgramIndex);

      if (bonusList != null && !bonusList.isEmpty()) {
        int i = 0;
        while (i < bonusList.size()) {
          BonusLevel nextBonusLevel = bonusList.get(i);
          if (points >= Double.parseDouble(nextBonusLevel.getLowerLimit())) {
            levels.add(nextBonusLevel);
          }
          i++;
        }
        return levels;
      }
      return Collections.emptyList();
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Parsing value failed", e.getMessage());
      return Collections.emptyList();
    }
  }

  /**
   * A stored level that can no longer be activated reads as null, but the field itself is not
   * cleared.
   */
  public BonusLevel getIndividualSelectedBonusLevelToActivate() {
    if (mIndividualSelectedBonusLevelToActivate == null) {
      return null;
    }
    if (mIndividualSelectedBonusLevelToActivate.getIsActivationPossible()) {
      return mIndividualSelectedBonusLevelToActivate;
    }
    return null;
  }

  /**
   * 
   * @param bonusProgramIndex
   * @return activated not yet redeemed (granted) levels 
   */
  public List<BonusLevel> getActivatedBonusLevelsOfBonusProgramByIndex(int bonusProgramIndex) {
    // Returns activated levels that have no use date, newest activation first. If any comparison
    // throws, the comparator rethrows an IllegalArgumentException, which is logged, and null is
    // returned. Callers must therefore handle null as well as an empty list.
    List<BonusLevel> levels = new ArrayList<BonusLevel>();
    if (mBonusPrograms == null)
      return levels;
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return levels;
    BonusProgram bonusProgramChosen = mBonusPrograms.get(bonusProgramIndex);
    if (bonusProgramChosen == null) {
      return levels;
    }
    List<BonusLevel> bonusLevels = bonusProgramChosen.getBonusLevels();
    if (bonusLevels == null) {
      return levels;
    }
    List<BonusLevel> activatedLevels = new ArrayList<BonusLevel>();
    for (BonusLevel bl : bonusLevels) {
      if (bl.getActivationDate() != null && bl.getUseDate() == null) {
        activatedLevels.add(bl);
      }
    }
    try {
      // Reversing the ascending comparator orders by activation date descending, so the most
      // recent activation comes first.
      Collections.sort(activatedLevels, Collections.reverseOrder(new Comparator<BonusLevel>() {
        public int compare(final BonusLevel object1, final BonusLevel object2) {
          try {
            return object1.getActivationDate().compareTo(object2.getActivationDate());
          } catch (Exception e) {
            throw new IllegalArgumentException("Comparison not possible, parsing of values may have failed.");
          }
        }
      }));
      return activatedLevels;
    } catch (IllegalArgumentException e) {
      ServiceProvider.getInstance().getLoggerService().logError("Error during sort of activated levels.", e.getMessage());
      return null;
    }
  }

  /**
   * 
   * @param bonusProgramIndex
   * @return activated AND redeemed (granted) levels, most lately redeemed (granted) first
   */
  public List<BonusLevel> getRedeemedBonusLevelsOfBonusProgramByIndex(int bonusProgramIndex) {
    // Returns levels that have both an activation and a use date, newest use first. A comparison
    // failure returns null in the same way as for activated levels.
    List<BonusLevel> levels = new ArrayList<BonusLevel>();
    if (mBonusPrograms == null)
      return levels;
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size())
      return levels;
    BonusProgram bonusProgramChosen = mBonusPrograms.get(bonusProgramIndex);
    if (bonusProgramChosen == null) {
      return levels;
    }
    List<BonusLevel> bonusLevels = bonusProgramChosen.getBonusLevels();
    if (bonusLevels == null) {
      return levels;
    }
    List<BonusLevel> grantedLevels = new ArrayList<BonusLevel>();
    for (BonusLevel bl : bonusLevels) {
      if (bl.getActivationDate() != null && bl.getUseDate() != null) {
        grantedLevels.add(bl);
      }
    }
    try {
      Collections.sort(grantedLevels, Collections.reverseOrder(new Comparator<BonusLevel>() {
        public int compare(final BonusLevel object1, final BonusLevel object2) {
          try {
            return object1.getUseDate().compareTo(object2.getUseDate());
          } catch (Exception e) {
            throw new IllegalArgumentException("Comparison not possible, parsing of values may have failed.");
          }
        }
      }));
      return grantedLevels;
    } catch (IllegalArgumentException e) {
      ServiceProvider.getInstance().getLoggerService().logError("Error during sort of redeemed levels.", e.getMessage());
      return null;
    }
  }

  /**
   * 0 when nothing has been loaded yet.
   */
  public int getBonusProgramCount() {
    if (mBonusPrograms == null) {
      return 0;
    }
    return mBonusPrograms.size();
  }

  /**
   * True only when both other models exist, the bonus app module is enabled, at least one program
   * is loaded and the user is not a guest. So it stays false until the first successful load.
   */
  public boolean isBonusFeatureActive() {
    SettingsModel model = ModelManager.getInstance().getSettingsModel();
    PersonalDataModel pdModel = ModelManager.getInstance().getPersonalDataModel();
    return model != null && pdModel != null
        && model.containsAppModule(AppModule.MODULE_BONUS) && hasBonusPrograms() && !pdModel.isGuestUser();
  }

  private boolean hasBonusPrograms() {
    return getBonusProgramCount() > 0;
  }

  @Override
  public void handleResponse(IResponse response) {
    // Cleared before checking the type, so every response, including errors and cancels, lets the
    // next request run.
    resetBusy();
    try {
      if (response instanceof GetBonusLevelForCardResponse) {
        GetBonusLevelForCardResponse bonusResponse = (GetBonusLevelForCardResponse) response;
        if (bonusResponse.isErrorOccrred()) {
          ServiceProvider.getInstance().getLoggerService().logDebug("Model update failed");
          // A missing-reporting error counts as a normal empty state. Observers get
          // IDENTIFIER_BONUS_LOADED with no error, and mBonusPrograms keeps its previous value.
          if (bonusResponse.getCardStatusError() == Enums.CardStatusError_CS.ERR_NO_REPORTING) {
            // no reporting found - no bonus programs
            setChanged();
            notifyObservers(NotifyArgument
                .createUpdateNotifyArgument(IDENTIFIER_BONUS_LOADED));
          } else {
            // some kind of serious error
            setChanged();
            // Any other load error sends an error-and-update-all argument with the default error
            // message instead of a bonus identifier.
            notifyObservers(NotifyArgument
                .createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
          }
        } else {

          // Replaced only on success. Activation responses do not reload the list, so activation
          // dates here stay as they were until the next update.
          mBonusPrograms = bonusResponse.getBonusPrograms();
          ServiceProvider.getInstance().getLoggerService().logDebug("loading bonus programs successful");
          setChanged();
          notifyObservers(NotifyArgument
              .createUpdateNotifyArgument(IDENTIFIER_BONUS_LOADED));
        }
      } else if (response instanceof ActivateBonusResponse) {
        ActivateBonusResponse activateBonusRes = (ActivateBonusResponse) response;
        if (activateBonusRes.isErrorOccrred()) {
          ServiceProvider.getInstance().getLoggerService().logDebug("Model update failed");
          setChanged();
          // A failed activation sends the default error message together with
          // IDENTIFIER_ACTIVATE_BONUS.
          notifyObservers(NotifyArgument
              .createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(),
                  IDENTIFIER_ACTIVATE_BONUS));
        } else {
          ServiceProvider.getInstance().getLoggerService().logDebug("activate bonus level successful");
          setChanged();
          notifyObservers(NotifyArgument
              .createUpdateNotifyArgument(IDENTIFIER_ACTIVATE_BONUS));
        }
      } else if (response instanceof CancelResponse) {
        // A cancelled request is only logged, and observers are not notified.
        ServiceProvider.getInstance().getLoggerService().logDebug("Model update cancelled");
      }
    } catch (Exception e) {
      ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in bonus model", e.getMessage());
    }
  }

  public BonusLevel getSelectedBonusLevel() {
    return mSelectedBonusLevel;
  }

  public BonusProgram getSelectedBonusProgram() {
    return mSelectedBonusProgram;
  }

  public void setSelectedBonusLevel(BonusLevel bl) {
    mSelectedBonusLevel = bl;
  }
  
  public void setSelectedBonusProgram(BonusProgram selectedBonusProgram)
  {
    mSelectedBonusProgram = selectedBonusProgram;
  }

  /**
   * bonusLevelIndex indexes the activated levels, which are ordered newest activation first. An
   * invalid program index clears both fields. An invalid level index sets the program but leaves
   * the previous level in place.
   */
  public void setSelectedBonusLevel(int bonusProgramIndex, int bonusLevelIndex) {
    if (mBonusPrograms == null) {
      mSelectedBonusProgram = null;
      mSelectedBonusLevel = null;
      return;
    }
    if (bonusProgramIndex < 0 || bonusProgramIndex >= mBonusPrograms.size()) {
      mSelectedBonusProgram = null;
      mSelectedBonusLevel = null;
      return;
    }
    mSelectedBonusProgram = mBonusPrograms.get(bonusProgramIndex);
    List<BonusLevel> activatedLevels =
        getActivatedBonusLevelsOfBonusProgramByIndex(bonusProgramIndex);
    if (bonusLevelIndex >= 0 && bonusLevelIndex < activatedLevels.size()) {
      mSelectedBonusLevel = activatedLevels.get(bonusLevelIndex);
    }
  }

  /**
   * Stores the caller's list reference as given.
   */
  public void setNewsfeedViewsForBonusModule(List<BaseView> newsfeedViewsForBonusModule) {
    mNewsfeedViewsForBonusModule = newsfeedViewsForBonusModule;
  }

  public List<BaseView> getNewsfeedViewsForBonusModule() {
    return mNewsfeedViewsForBonusModule;
  }
  
  /**
   * Reads the application setting model; activateBonusLevel uses it to decide whether remaining
   * points are computed.
   */
  public boolean isSelectCertainBonusLevelAvailable()
  {
    return ModelManager.getInstance().getApplicationSettingModel().isSelectBonusAvailable();
  }
  
  /**
   * True when any level is selected and bonusLevelToCheck is among the selected program's levels.
   * The check does not compare bonusLevelToCheck with mSelectedBonusLevel itself.
   */
  public boolean isSelectedBonusLevelOfSelectedBonusProgram(BonusLevel bonusLevelToCheck)
  {
    if(bonusLevelToCheck == null || mSelectedBonusLevel == null)
    {
      return false;
    }
    else
    {
      List<BonusLevel> bonusProgramLevels = mSelectedBonusProgram.getBonusLevels();
      return bonusProgramLevels == null ? false : bonusProgramLevels.contains(bonusLevelToCheck);
    }
  }

}
