/*
 * Contract for splicing tables: fill from a list of SplicingData, plus a save operation.
 */
package us.renbenix.puzzle.module.splicing.ui;

import java.util.List;

import us.renbenix.puzzle.module.splicing.data.SplicingData;

public interface ISplicingTable {
    void addSplicingData(List<SplicingData> splicingDataList);

    void saveSplicingPhoto();
}
