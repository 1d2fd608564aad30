/*
 * Static table of the data sources a sync condition can use: each has a display label, source key,
 * value range as strings, optional privilege and angle range. Lookups scan the table linearly by
 * label or by source key and return the first match, or null.
 */
package brabevo.composites.properites;

public class SyncCondition
{
	public static class ConditionItem
	{
		public String text;
		public String source;
		public String startValue;
		public String endValue;
		public String privilege;
		
		public double startAngle;
		public double endAngle;
		
		public ConditionItem(String _text, String _source, String _startValue, String _endValue, String _privilege, double _startAngle, double _endAngle)
		{
			text = _text;
			source = _source;
			startValue = _startValue;
			endValue = _endValue;
			privilege = _privilege;
			
			startAngle = _startAngle;
			endAngle = _endAngle;
		}
	}

	/**
	 * All entries span angles 0 to 360. The privilege is null for sources that need none. The
	 * start and end values are kept as strings, so callers must parse them.
	 */
	public static ConditionItem[] conditions = new ConditionItem[] {
		new ConditionItem("Battery %",			"battery.percent",			"0",	"100", 	null, 							0, 360),
		new ConditionItem("Battery Level",		"battery.level",			"0",	"4",	null, 							0, 360),
		new ConditionItem("Steps %",			"pedometer.stepPercent",	"0",	"100",	"http://tizen.org/privilege/healthinfo",	0, 360),
		new ConditionItem("Burned calorie (cal)", "pedometer.calorie",		"0",	"100000",	"http://tizen.org/privilege/healthinfo",0, 360),
		new ConditionItem("Moved distance (m)",	"pedometer.distance",		"0",	"10000",	"http://tizen.org/privilege/healthinfo",0, 360),
		new ConditionItem("Speed (m/s)",		"stepsPerSec",				"0",	"20",	"http://tizen.org/privilege/healthinfo",0, 360),
		new ConditionItem("Step counts",		"pedometer.step",			"0",	"10000",	"http://tizen.org/privilege/healthinfo",0, 360),
		new ConditionItem("Heart rate (bpm)",		"heartrate.recent",			"0",	"100",	"http://tizen.org/privilege/healthinfo",0, 360),
		new ConditionItem("Water Intake",		"water",					"0",	"100",  null,							0, 360),
		new ConditionItem("Caffeine Intake",	"caffeine",                 "0",    "100",  null,							0, 360),
	};
	
	static ConditionItem getCondition(String name) {
		for(int i = 0; i < SyncCondition.conditions.length; i++) {
			// equals is called on the stored label, so a null name just yields null rather than
			// throwing, and matching is case-sensitive.
			if(SyncCondition.conditions[i].text.equals(name))
				return SyncCondition.conditions[i];
		}
		return null;
	}
	public static ConditionItem getConditionBySource(String source)
	{
		for (int i = 0; i < SyncCondition.conditions.length; i++)
		{
			// Same linear scan keyed on source; a source key that is absent or null returns null.
			if (SyncCondition.conditions[i].source.equals(source))
				return SyncCondition.conditions[i];
		}
		return null;
	}
}
