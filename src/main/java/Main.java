/**
 * The example start. It stands in for the OT/J load-time weaver, which is not rebuilt here:
 * after each bar() it calls the team's callin wrapper itself, as the woven base would.
 */
public class Main {

	/**
	 * Bases are visited first, second, first, so the team sees three callins on only two bases.
	 */
	public static void main(String[] args) {
		TestTeam team = new TestTeam();
		TheBase first = new TheBase();
		TheBase second = new TheBase();
		// Lifting the same base again reuses its role, so two roles are counted, not three.
		for (TheBase base : new TheBase[] { first, second, first }) {
			base.bar();
			team._OT$R$foo$bar(base);
		}
		System.out.println("roles: " + team.getAllRoles().length);
		team.unregisterRole(team.getRole(first));
		System.out.println("first base has a role: " + team.hasRole(first));
		System.out.println("roles left: " + team.getAllRoles().length);
	}
}
