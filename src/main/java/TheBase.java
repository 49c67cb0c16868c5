@SuppressWarnings({ "nls", "decapsulation", "restore", "inferredcallout", "signature", "basecopy"})
public class TheBase {

	public void bar() {
		System.out.print("bar");
	}
	

}
