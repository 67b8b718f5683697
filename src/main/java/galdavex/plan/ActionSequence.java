package galdavex.plan;

import java.util.List;
import java.util.Vector;

/**
 * The class for sequences of actions. 
 * <>plan2(param1,param2); </> [plan3(param)] <>plan4(param);plan5(param);</> [plan6(param1,param2)]
 * <or>
 * <plan2(param1,param2)>[plan3(param);plan4(param);plan5(param)]
 */
public class ActionSequence {
	protected List<AbstractAction> sequence;

	public ActionSequence(List<AbstractAction> sequence) {
		this.sequence = sequence;
	}

	public ActionSequence() {
		sequence = new Vector<AbstractAction>();
	}

	public void addAction(AbstractAction action) {
		sequence.add(action);
	}

	public List<AbstractAction> getSequence() {
		return sequence;
	}

	public String toString() {
		String sequenceString = "";
		for (AbstractAction a : sequence)
			sequenceString += a.toString();
		return sequenceString;
	}

	/**
	 * extracts a suffix as a new ActionSequence of a given length out of this
	 * ActionSequence
	 * 
	 * @param length the number of trailing actions
	 * @return the suffix
	 */
	public ActionSequence getSuffix(int length) {
		List<AbstractAction> newsequence = new Vector<AbstractAction>();
		// length must not exceed the size, or the start index is negative and get throws. The
		// suffix shares its action objects with this sequence.
		for (int i = sequence.size() - length; i < sequence.size(); i++)
			newsequence.add(sequence.get(i));
		ActionSequence as = new ActionSequence(newsequence);
		return as;
	}

	/**
	 * extracts a prefix of a given length as a new ActionSequence out of this
	 * ActionSequence
	 * 
	 * @param length the maximum number of leading actions
	 * @return the prefix
	 */
	public ActionSequence getPrefix(int length) {
		List<AbstractAction> newsequence = new Vector<AbstractAction>();
		// Unlike getSuffix, a length beyond the size is capped, and zero or less gives an empty
		// sequence.
		for (int i = 0; i < length && i < sequence.size(); i++)
			newsequence.add(sequence.get(i));
		ActionSequence as = new ActionSequence(newsequence);
		return as;
	}

	public int getLength() {
		return sequence.size();
	}
}
