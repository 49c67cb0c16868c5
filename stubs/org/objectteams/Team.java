// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

/** The superclass of every team. */
public class Team implements ITeam {

	private boolean _OT$isExecutingCallin;

	/** Sets whether a callin of this team is running; answers the value it replaces. */
	public boolean _OT$setExecutingCallin(boolean newFlag) {
		boolean oldFlag = _OT$isExecutingCallin;
		_OT$isExecutingCallin = newFlag;
		return oldFlag;
	}

	/** Team's part of restoring after deserialization: no callin is running. */
	protected void restore() {
		_OT$isExecutingCallin = false;
	}

	/** Subclasses handle their own roles; any class that reaches this is no role of the team. */
	protected void restoreRole(Class<?> clazz, Object role) {
		throw new IllegalArgumentException("No such role type in this team: " + clazz.getName());
	}

	public interface Confined {
		ITeam _OT$getTeam();
	}

	public static class __OT__Confined implements Confined {
		private final ITeam _OT$team;

		protected __OT__Confined(ITeam team) {
			this._OT$team = team;
		}
		public ITeam _OT$getTeam() { return _OT$team; }
	}

	public interface IConfined {
		ITeam _OT$getTeam();
	}

	public interface ILowerable {
		ITeam _OT$getTeam();
	}
}
