// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

/** The type of a team. */
public interface ITeam {
}
