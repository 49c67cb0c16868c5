// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

/** A base class bound to roles: it keeps the roles it plays. */
public interface IBoundBase {
	void _OT$addRole(Object role);
	void _OT$removeRole(Object role);
}
