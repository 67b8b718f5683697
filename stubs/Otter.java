/*
 * Stand-in for the Otter theorem prover (proofer 1 of Search and InteractiveSearch), started by
 * stubs/otter. No registry serves Otter, so this small replacement reads the Otter input that
 * OtterEvaluator writes on standard input (set, clear and assign lines, formula_list(...). ...
 * end_of_list.), turns every formula of its formula lists into a TPTP fof axiom and hands them to
 * the E prover (eprover). It prints "That finishes the proof of the theorem." when E finds the
 * axioms unsatisfiable, a line starting with "ERROR" for input it cannot read, and ends with
 * "Process <pid> finished".
 *
 * Formulas: terms p, p(a,f(b)); - & | -> <-> with parentheses; all x F and exists x F, whose
 * scope reaches as far as possible. As under set(prolog_style_variables), free names that start
 * with an upper-case letter are variables; each formula is closed universally.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Otter {

	/** seconds of CPU time that E may use for one proof */
	private static final int CPU_LIMIT = 10;

	private static final Pattern TOKEN = Pattern.compile("\\s*(<->|->|[-&|().,]|[A-Za-z0-9_]+)");

	private List<String> tokens = new ArrayList<String>();
	private int pos = 0;
	private Set<String> free;

	public static void main(String[] args) throws IOException {
		String input = new String(System.in.readAllBytes()).replaceAll("%[^\n]*", "");
		try {
			List<String> axioms = new Otter(input).read();
			String status = prove(axioms);
			if (status.equals("Unsatisfiable") || status.equals("ContradictoryAxioms")) {
				System.out.println("That finishes the proof of the theorem.");
			} else {
				System.out.println("Search stopped, E found no proof (SZS status " + status + ").");
			}
		} catch (IllegalArgumentException e) {
			System.out.println("ERROR, " + e.getMessage());
		}
		System.out.println("Process " + ProcessHandle.current().pid() + " finished " + new Date());
	}

	private Otter(String input) {
		Matcher m = TOKEN.matcher(input);
		int end = 0;
		while (m.find() && m.start() == end) {
			tokens.add(m.group(1));
			end = m.end();
		}
		if (!input.substring(end).isBlank()) {
			throw new IllegalArgumentException("cannot read the input at: " + input.substring(end).trim());
		}
	}

	/**
	 * Reads all commands and returns the formulas of the formula lists as TPTP axioms.
	 */
	private List<String> read() {
		List<String> axioms = new ArrayList<String>();
		while (pos < tokens.size()) {
			String command = name();
			expect("(");
			if (command.equals("formula_list")) {
				name();
				expect(")");
				expect(".");
				while (!peek("end_of_list")) {
					free = new LinkedHashSet<String>();
					String formula = formula(new HashSet<String>());
					expect(".");
					if (!free.isEmpty()) {
						formula = "(! [" + String.join(",", free) + "] : " + formula + ")";
					}
					axioms.add("fof(f" + axioms.size() + ", axiom, " + formula + ").");
				}
				pos++;
			} else if (command.equals("set") || command.equals("clear") || command.equals("assign")) {
				while (!peek(")")) {
					next();
				}
				pos++;
			} else {
				throw new IllegalArgumentException("unknown command " + command);
			}
			expect(".");
		}
		return axioms;
	}

	/** implication level: A -> B (to the right), A <-> B */
	private String formula(Set<String> bound) {
		String left = disjunction(bound);
		if (accept("->")) {
			return "(" + left + " => " + formula(bound) + ")";
		}
		if (accept("<->")) {
			return "(" + left + " <=> " + disjunction(bound) + ")";
		}
		return left;
	}

	private String disjunction(Set<String> bound) {
		String f = conjunction(bound);
		while (accept("|")) {
			f = "(" + f + " | " + conjunction(bound) + ")";
		}
		return f;
	}

	private String conjunction(Set<String> bound) {
		String f = unary(bound);
		while (accept("&")) {
			f = "(" + f + " & " + unary(bound) + ")";
		}
		return f;
	}

	private String unary(Set<String> bound) {
		if (accept("-")) {
			return "~ " + unary(bound);
		}
		if (accept("(")) {
			String f = formula(bound);
			expect(")");
			return f;
		}
		if ((peek("all") || peek("exists")) && pos + 1 < tokens.size()
				&& !tokens.get(pos + 1).equals("(")) {
			String quantor = next().equals("all") ? "!" : "?";
			String variable = name();
			Set<String> inner = new HashSet<String>(bound);
			inner.add(variable);
			return "(" + quantor + " [X" + variable + "] : " + formula(inner) + ")";
		}
		String predicate = name();
		List<String> arguments = arguments(bound);
		return symbol(predicate, arguments, true);
	}

	private String term(Set<String> bound) {
		String name = name();
		List<String> arguments = arguments(bound);
		if (arguments.isEmpty() && (bound.contains(name) || Character.isUpperCase(name.charAt(0)))) {
			if (!bound.contains(name)) {
				free.add("X" + name);
			}
			return "X" + name;
		}
		return symbol(name, arguments, false);
	}

	private List<String> arguments(Set<String> bound) {
		List<String> arguments = new ArrayList<String>();
		if (accept("(")) {
			do {
				arguments.add(term(bound));
			} while (accept(","));
			expect(")");
		}
		return arguments;
	}

	/**
	 * Otter keeps p/0, p/1 and the function p apart; TPTP needs one name for each.
	 */
	private static String symbol(String name, List<String> arguments, boolean predicate) {
		String symbol = "'" + name + "/" + arguments.size() + (predicate ? "" : "f") + "'";
		return arguments.isEmpty() ? symbol : symbol + "(" + String.join(",", arguments) + ")";
	}

	private String name() {
		String token = next();
		if (!Character.isLetterOrDigit(token.charAt(0)) && token.charAt(0) != '_') {
			throw new IllegalArgumentException("a name was expected but " + token + " was found");
		}
		return token;
	}

	private String next() {
		if (pos >= tokens.size()) {
			throw new IllegalArgumentException("unexpected end of input");
		}
		return tokens.get(pos++);
	}

	private boolean peek(String token) {
		return pos < tokens.size() && tokens.get(pos).equals(token);
	}

	private boolean accept(String token) {
		if (peek(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String token) {
		String found = next();
		if (!found.equals(token)) {
			throw new IllegalArgumentException(token + " was expected but " + found + " was found");
		}
	}

	/**
	 * Runs E on the axioms and returns its SZS status.
	 */
	private static String prove(List<String> axioms) {
		List<String> output = new ArrayList<String>();
		try {
			Process e = new ProcessBuilder("eprover", "--auto", "-s", "--cpu-limit=" + CPU_LIMIT)
					.redirectErrorStream(true).start();
			try (PrintWriter in = new PrintWriter(e.getOutputStream())) {
				axioms.forEach(in::println);
			}
			BufferedReader out = new BufferedReader(new InputStreamReader(e.getInputStream()));
			String line;
			while ((line = out.readLine()) != null) {
				if (line.startsWith("# SZS status ")) {
					return line.substring("# SZS status ".length()).trim();
				}
				output.add(line);
			}
		} catch (IOException ex) {
			throw new IllegalArgumentException("could not run eprover: " + ex.getMessage());
		}
		throw new IllegalArgumentException("eprover gave no status: " + String.join(" ", output));
	}
}
