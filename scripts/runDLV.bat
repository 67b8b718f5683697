@echo off
rem Called by ReverseDomain: runs the DLV binary %1 with its planning front end, optimistic or
rem secure as %3 (opt|sec) says, plan length %2, on the background file %4 and the plan file %5,
rem and writes its output to the file %6.
%1 -FP%3 -planlength=%2 %4 %5 > %6
