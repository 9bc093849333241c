/*
 * Orders teams by medal race finish, lowest first; equal finishes compare nation letters in
 * reverse, so GBR sorts before AUS.
 */
package com.rennevan.medalrace2;

import java.util.Comparator;

public class MedalRaceComparator implements Comparator<Team>{

	
		public int compare(Team arg0, Team arg1) {
			
			int result;
			
			double medalFinish0 = arg0.getMedalRaceFinish();
			double medalFinish1 = arg1.getMedalRaceFinish();
			
			if(medalFinish0 > medalFinish1){
				result = 1;
			}
			else if(medalFinish0 < medalFinish1){
				result = -1;
			}
			else{
				String nat0 = arg0.getNatLetters();
				String nat1 = arg1.getNatLetters();
				
				result = nat1.compareTo(nat0);
				
			}
			return result;
		}

	
	
}
