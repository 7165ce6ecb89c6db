package com.cyvitia.omne.om;

/**
 * OMCallOutMeters is used for maintaining statistical information
 * specific to OMCallOut and its usage.
 *
 * @see OMCallOut
 */
public class OMCallOutMeters extends OMMeters {
  //--------------------------------------------------------
  //
  // PUBLIC INSTANCE METHODS
  //
  //--------------------------------------------------------
  //
  // OMCallOutMeters : default constructor.
  //
  public OMCallOutMeters() throws OMException {

  }

  //
  // OMincInsertions : increments the insertions counter.
  //
  public void OMincInsertions() {

    // These counters are not synchronized here. OMCallOut increments them only inside its
    // synchronized methods, but OMresetMeters calls OMreset without holding that lock.
    PRI_lInsertions++;
  }

  //
  // OMincDeletions : increments the deletions counter.
  //
  public void OMincDeletions() {

    PRI_lDeletions++;
  }

  //
  // OMincActivations : increments the activations counter.
  //
  public void OMincActivations() {

    PRI_lActivations++;
  }

  //
  // OMgetInsertions : returns the insertions counter.
  //
  public long OMgetInsertions() {
    return PRI_lInsertions;
  }

  //
  // OMgetDeletions : returns the deletions counter.
  //
  public long OMgetDeletions() {
    return PRI_lDeletions;
  }

  //
  // OMgetActivations : returns the activations counter.
  //
  public long OMgetActivations() {
    return PRI_lActivations;
  }

  //
  // OMreset : resets the meters.
  //
  public void OMreset() {
    PRI_lInsertions = 0;
    PRI_lDeletions = 0;
    PRI_lActivations = 0;

    // This class's counters are cleared before the inherited meters are reset.
    super.OMreset();
  }

  //--------------------------------------------------------
  //
  // PRIVATE INSTANCE VARIABLES
  //
  //--------------------------------------------------------
  /**
   * This datamember indicates how many insertions have taken place
   * within the callout.
   */
  private long PRI_lInsertions = 0;

  /**
   * This datamember indicates how many deletions have taken place
   * within the callout.
   */
  private long PRI_lDeletions = 0;

  /**
   * This datamember indicates how many activations have taken place
   * within the callout.
   */
  private long PRI_lActivations = 0;
}
