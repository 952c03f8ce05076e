// Stand-in for the AdColony SDK's reward (AdColonyReward); never given here.
package d.a.a;

public class m {
}
