/*
 * Action sequence that can be prepended with another; clone copies the list but shares the action
 * objects.
 */
package galdavex.plan;

/**
 * A special action sequence
 */
public class ReversePlan extends ActionSequence implements Cloneable {
	public void insertSequenceAtBegin(ReversePlan rev) {
		for (int i = 0; i < rev.getSequence().size(); i++) {
			AbstractAction act = rev.getSequence().get(i);
			sequence.add(i, act);
		}
	}

	public ReversePlan clone()
	{
		ReversePlan p = new ReversePlan();
		p.insertSequenceAtBegin(this);
		return p;
	}
}
