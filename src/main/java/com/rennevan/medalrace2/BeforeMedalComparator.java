package com.rennevan.medalrace2;

import java.util.Comparator;

class BeforeMedalComparator implements Comparator<Team>
{

	public int compare(Team team1, Team team2)
	{
		double team1Points;
		double team2Points;

		// If the points before medal race are the same, compare by
		// country name and if the same, compare by team id.

		team1Points = team1.getPointsBeforeMedal();
		team2Points = team2.getPointsBeforeMedal();

		if(team1Points > team2Points)
			return 1;
		else if(team1Points < team2Points)
			return -1;
		else
		{
			String team1Name = team1.getNatLetters();
			String team2Name = team2.getNatLetters();

			// Ties on points sort by nationality letters, then by id, both in descending order,
			// because team2 is compared against team1.
			if (!team2Name.equals(team1Name))
			{
				return  team2Name.compareTo(team1Name);
			}
			else
			{
				return team2.getId() - team1.getId();
			}

		}

	}

}
