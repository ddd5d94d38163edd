/*
 * A mutable holder with a setter for each field and no checks. id and name stay null until they
 * are set, and numberTracks keeps whatever count it is given. prepareSelection starts false, so a
 * new playlist starts unchosen until setPrepareSelection(true) is called.
 */
package com.lorsanor.mazideo.model.vo;

/**
 * One playlist of the Google account, offered for import; prepareSelection marks it chosen.
 */
public class PlaylistImportVo {

    private String id;
    private String name;
    private int numberTracks;
    private boolean prepareSelection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumberTracks() {
        return numberTracks;
    }

    public void setNumberTracks(int numberTracks) {
        this.numberTracks = numberTracks;
    }

    public boolean isPrepareSelection() {
        return prepareSelection;
    }

    public void setPrepareSelection(boolean prepareSelection) {
        this.prepareSelection = prepareSelection;
    }
}
