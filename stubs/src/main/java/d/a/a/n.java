// Stand-in for the AdColony SDK's reward listener (AdColonyRewardListener).
package d.a.a;

public interface n {
    /** onReward(reward) */
    void a(m reward);
}
